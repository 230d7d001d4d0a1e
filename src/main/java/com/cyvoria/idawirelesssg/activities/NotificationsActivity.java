/*
 * Lists notifications kept as a JSON array in SharedPrefs, shown in reverse of their stored order.
 * When online, setList starts GetNotificationsAsync, and onFinishedLoadingNotification rebuilds
 * the list from prefs once loading has finished. Offline, the list is built straight from prefs.
 * Pull-to-refresh repeats the fetch without the loading dialog, and a tapped item's dialog button
 * marks that notification read in prefs.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.NotificationsListAdapter;
import com.cyvoria.idawirelesssg.interfaces.NotificationInterfaceListener;
import com.cyvoria.idawirelesssg.objects.Notification;
import com.cyvoria.idawirelesssg.services.GetNotificationsAsync;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;
import com.cyvoria.idawirelesssg.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity implements NotificationInterfaceListener {

    Context context;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView notificationsList;
    Dialog loadingDialog;
    SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        notificationsList = (ListView) findViewById(R.id.notifList);
        context = this;
        loadingDialog = DialogUtils.getProgressBar(context);
        prefs = new SharedPrefs(this);

        setHeaderTitle(getString(R.string.title_notifications));

        // Only this first load shows the loading dialog.
        setList(true);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setList(false);
                // The spinner stops as soon as the task is started, not when it finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setList(boolean showDialog){
        if(ServiceUtils.checkConnection(this, true)){
            if(showDialog)
                loadingDialog.show();
            GetNotificationsAsync task = new GetNotificationsAsync(context, "0", this);
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing behind other
            // tasks on AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            setNotificationsList();
        }
    }

    @Override
    public void onFinishedLoadingNotification(boolean isFinished, Notification notification, boolean allNotif) {
        // The dialog is dismissed and initItems runs whatever the result, but the list is rebuilt
        // only when isFinished is true.
        loadingDialog.dismiss();
        initItems();
        if(isFinished){
            setNotificationsList();
        }
    }

    /**
     * Entries for which Utils.parseJSON returns null are skipped. On a JSONException the loop
     * stops, but entries already parsed are kept: with three stored entries and a malformed second
     * one, only the first is listed.
     */
    private void setNotificationsList(){
        final List<Notification> notificationList = new ArrayList<>();
        try {
            String json = prefs.getNotifsList();

            JSONArray data = new JSONArray(json);
            for(int i=0; i<data.length(); i++){
                JSONObject notif = data.getJSONObject(i);
                Notification n = Utils.parseJSON(notif);
                if(n!=null)
                    notificationList.add(n);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reversed so the last stored entry appears at the top.
        Collections.reverse(notificationList);
        final NotificationsListAdapter adapter = new NotificationsListAdapter(context, notificationList);
        notificationsList.setAdapter(adapter);
        notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes notificationList, the same list given to the adapter, so the
                // dialog always shows the tapped row.
                DialogUtils.showNotificationDialog(NotificationsActivity.this, notificationList.get(position), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog();
                        // The read state is stored by notification id, and notifyDataSetChanged
                        // redraws the rows to reflect it.
                        prefs.addReadNotifList(notificationList.get(position).getId());
                        adapter.notifyDataSetChanged();
                        initItems();
                    }
                });
            }
        });
    }
}
