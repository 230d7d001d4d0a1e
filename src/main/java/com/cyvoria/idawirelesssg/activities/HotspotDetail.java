/*
 * Shows one hotspot's details, all passed in as intent extras, with the name in blue and the
 * location type in grey on one line. It then fetches the hotspot's current average rating from
 * Service. With status 1, the fetched value is drawn and is written back to HotspotDB when it
 * differs from the rating passed in. A null reply or any other status draws the passed-in rating
 * instead.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.utils.CustomTypefaceSpan;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import org.json.JSONObject;

public class HotspotDetail extends BaseActivity {

    private int blueColor;
    private int greyColor;
    private Context context;
    private int fontSizeBlue;
    private int fontSizeGrey;
    /**
     * Read from intent_hotspot_id; used both for the remote rating request and for the local
     * database update.
     */
    private int hotspotId;
    private Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_detail);
        setHeaderTitle(getString(R.string.hotspots));
        context = this;
        blueColor = context.getResources().getColor(R.color.blue);
        greyColor = context.getResources().getColor(R.color.grey);
        // Converts 14 dp and 12 dp to pixels for the display's density. For example, at density
        // 2.0 these become 28 px and 24 px.
        fontSizeBlue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14 , context.getResources().getDisplayMetrics());
        fontSizeGrey = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12 , context.getResources().getDisplayMetrics());


        Bundle bundle = getIntent().getExtras();
        hotspotId = bundle.getInt("intent_hotspot_id");
        // An int, compared below with the fetched double; for example, passed 4 and fetched 4.0
        // count as equal and skip the write.
        int hotspotRating = bundle.getInt("intent_hotspot_rating");
        font = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font_hel_reg));

        blueColor = context.getResources().getColor(R.color.blue);
        greyColor = context.getResources().getColor(R.color.grey);
        fontSizeBlue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14 , context.getResources().getDisplayMetrics());
        fontSizeGrey = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12 , context.getResources().getDisplayMetrics());
        String locName = bundle.getString("intent_hotspot_name");
        String locType = bundle.getString("intent_hotspot_loc_type");
        // Example: name Cafe and type Mall give "Cafe (Mall)". The first span covers characters 0
        // to 4 and the second covers 4 to 11.
        String text = locName + " (" + locType + ")";
        Spannable locNameType = new SpannableString(text);
        locNameType.setSpan(new CustomTypefaceSpan(locName, font, fontSizeBlue, blueColor), 0, locName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        locNameType.setSpan(new CustomTypefaceSpan(" (" + locType + ")", font, fontSizeGrey, greyColor), locName.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.hotspotName)).setText(locNameType);
        ((TextView) findViewById(R.id.address)).setText(bundle.getString("intent_hotspot_add"));
        ((TextView) findViewById(R.id.description)).setText(bundle.getString("intent_hotspot_desc"));
        ((ImageView)findViewById(R.id.operatorLogo)).setImageResource(bundle.getInt("intent_hotspot_logo"));

        // Shown while the rating request runs; onPostExecute dismisses it before drawing any
        // rating.
        final Dialog d = DialogUtils.getProgressBar(context);
        d.show();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // The int id is sent as its decimal string.
                return Service.getHotspotRating(context, Integer.toString(hotspotId));
            }

            @Override
            protected void onPostExecute(JSONObject jo) {
                d.dismiss();
                if(jo != null) {
                    if (jo.optInt("status") == 1) {
                        // Only status 1 reads the hotspot object; every other status falls through
                        // to the passed-in rating.
                        JSONObject hsObj = jo.optJSONObject("hotspot");
                        double rate = hsObj.optDouble("average_rating");
                        ((ViewGroup) findViewById(R.id.rating)).addView(RatingUtil.getSmallRatingView(getLayoutInflater(), rate));
                        // The database is written only when the value changed, and the helper is
                        // closed right after the write.
                        if (rate != hotspotRating) {
                            HotspotDB hotspotDB = new HotspotDB(context);
                            hotspotDB.updateRating(hotspotId, rate);
                            hotspotDB.close();
                        }
                    } else {
                        ((ViewGroup) findViewById(R.id.rating)).addView(RatingUtil.getSmallRatingView(getLayoutInflater(), hotspotRating));
                    }
                } else {
                    ((ViewGroup) findViewById(R.id.rating)).addView(RatingUtil.getSmallRatingView(getLayoutInflater(), hotspotRating));
                }
            }
        }.execute();
    }
}
