/*
 * Shared base for the app's screens. On creation it starts a Flurry analytics session; it keeps
 * the header's update and notification markers in step with stored flags; and it sends side-menu
 * taps to other activities. A subclass must call setContentView and then setHeaderTitle. That call
 * sets the title and runs initItems, which is where prefs, drawer and sideMenu are first assigned.
 * onResume runs initItems again, so markers match flags changed while the screen was hidden. Most
 * menu handlers close the drawer and then start their target only when this screen is not already
 * that type.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.instances.UpdateFlag;
import com.cyvoria.idawirelesssg.utils.AccountSetupUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;
import com.cyvoria.idawirelesssg.utils.essasetup.EssaSetup;

public class BaseActivity extends Activity{

    private DrawerLayout drawer;
    private ViewGroup sideMenu;
    private SharedPrefs prefs;
    /**
     * Holds this activity, assigned in onCreate before any handler can use it, and is passed to
     * helpers that take a Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(Log.WARN);
        // The analytics key is read from string resources; a session is started in each
        // BaseActivity subclass's onCreate.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api));
    }

    /**
     * Looks up prefs and views afresh on each call, so it can run more than once safely. The
     * layout must contain updateIcon, menuImage and notificationIcon.
     */
    public void initItems() {

        prefs = new SharedPrefs(this);
        sideMenu = (ViewGroup) findViewById(R.id.sideLayout);
        drawer = (DrawerLayout) findViewById(R.id.drawerLayout);

        // instance(context) runs before the static UpdateFlag.update is read; the branches below
        // depend only on that field.
        UpdateFlag.instance(context);
        if (UpdateFlag.update) {
            findViewById(R.id.updateIcon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.updateIcon).setVisibility(View.GONE);
        }

        // menuImage gets the red dot when there is a new notification or an update. For example,
        // no notification with update true gives the red dot, and both false gives the plain icon.
        if(!prefs.hasNewNotif()){
            UpdateFlag.instance(context);
            if(!UpdateFlag.update) {
                ((ImageView) findViewById(R.id.menuImage)).setImageResource(R.drawable.topbar_icon_menu);
            } else {
                ((ImageView) findViewById(R.id.menuImage)).setImageResource(R.drawable.topbar_icon_menu_reddot);
            }
        } else {
            ((ImageView) findViewById(R.id.menuImage)).setImageResource(R.drawable.topbar_icon_menu_reddot);
        }

        if(prefs.hasNewNotif()){
            findViewById(R.id.notificationIcon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notificationIcon).setVisibility(View.GONE);
        }
    }

    public void setHeaderTitle(String text){
        ((TextView)findViewById(R.id.title)).setText(text);
        initItems();
    }

    /**
     * The null check covers a layout with no drawerLayout, where findViewById gave null. The
     * drawer's open state decides between opening sideMenu and closing all drawers.
     */
    public void toggleDrawer(View view) {
        if(drawer != null) {
            if (!drawer.isDrawerOpen(sideMenu)) {
                drawer.openDrawer(sideMenu);
            } else {
                drawer.closeDrawers();
            }
        }
    }

    /**
     * A null or empty key is ignored, so a caller may pass an unset key.
     */
    public void logFlurry(String key){
        if(key != null && key.length() > 0) {
            FlurryAgent.logEvent(key);
        }
    }

    /**
     * On the main screen this closes the drawer and checks the network again instead of
     * relaunching. Elsewhere it finishes this screen and starts MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity in the
     * task.
     */
    public void homeBtn(View view){
        if (this instanceof MainActivity) {
            drawer.closeDrawers();
            ((MainActivity) this).checkConnectedNetwork();
        } else {
            finish();
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
    }


    /**
     * Picks a setup path. With Wi-Fi off it shows an error dialog. With a ready, local SIM on a
     * device that supports EAP-SIM, it runs EAP-SIM setup, unless getPrefsPrompEapSimError() is
     * true. Every other case shows the EssaSetup dialog.
     */
    public void accountSetup(View view){
        if(drawer != null){
            drawer.closeDrawers();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(!wifi.isWifiEnabled()){
            DialogUtils.getErrorDialog(context, getString(R.string.enable_wifi), getString(R.string.setup)).show();
        } else {
            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tMgr.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    if(Utils.isSimLocal(context) && prefs.isDeviceEapSimSupported()) {
                        if(prefs.getPrefsPrompEapSimError()){
                            EssaSetup.showSetupDialog(context);
                        } else {
                            AccountSetupUtils.setupEapSim(context);
                        }
                    } else {
                        EssaSetup.showSetupDialog(context);
                    }
                    break;
                // Absent, locked or unknown SIM states all fall back to the EssaSetup dialog.
                default:
                    EssaSetup.showSetupDialog(context);
                    break;
            }
        }
    }

    /**
     * This and the handlers below share one pattern: close the drawer, then start the target only
     * if this is not already that screen. Picking the current item just closes the menu.
     */
    public void speedTest(View view){
        drawer.closeDrawers();
        if(!(this instanceof SpeedTestActivity)) {
            startActivity(new Intent(this, SpeedTestActivity.class));
        }
    }

    public void faq(View view){
        drawer.closeDrawers();
        if(!(this instanceof FaqActivity)) {
            startActivity(new Intent(this, FaqActivity.class));
        }
    }

    public void tutorial(View view) {
        drawer.closeDrawers();
        if(!(this instanceof TutorialActivity)) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

    public void updateContent(View view){
        drawer.closeDrawers();
        if(!(this instanceof UpdateActivity)) {
            startActivity(new Intent(this, UpdateActivity.class));
        }
    }

    public void contactUs(View view){
        drawer.closeDrawers();
        if(!(this instanceof ContactUsActivity)) {
            startActivity(new Intent(this, ContactUsActivity.class));
        }
    }

    public void tnc(View view){
        drawer.closeDrawers();
        if(!(this instanceof TncActivity)){
            startActivity(new Intent(this, TncActivity.class));
        }
    }

    public void notification(View view){
        drawer.closeDrawers();
        if(!(this instanceof NotificationsActivity)){
            startActivity(new Intent(this, NotificationsActivity.class));
        }
    }

    public void connectionStatus(View view){
        drawer.closeDrawers();
        if(!(this instanceof ConnectionStatusActivity)){
            startActivity(new Intent(this, ConnectionStatusActivity.class));
        }
    }

    public void about(View view){
        drawer.closeDrawers();
        if(!(this instanceof AboutActivity)){
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /**
     * Locks the drawer closed so a swipe cannot open it. Requires initItems to have found a
     * drawerLayout.
     */
    public void disableDrawer(){
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Finishes this screen, so the one beneath it in the back stack shows.
     */
    public void backBtn(View view){
        finish();
    }

    /**
     * Refreshes the markers each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initItems();
    }
}
