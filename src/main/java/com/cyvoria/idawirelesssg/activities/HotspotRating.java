/*
 * Lets the user rate a Wi-Fi hotspot from 1 to 5 stars with an optional location and review, then
 * uploads the rating. onCreate reads the hotspot's BSSID from the launching intent and wires the
 * star widget and a remaining-character counter. The star callbacks set the shared rating field,
 * which submit reads. submit checks the phone-state permission, rejects an unrated form, looks up
 * the stored hotspot id on a background thread and sends the rating by id or by BSSID. The screen
 * closes only when the server reports success.
 */
package com.cyvoria.idawirelesssg.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.interfaces.RatingInterface;
import com.cyvoria.idawirelesssg.services.Service;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;
import com.cyvoria.idawirelesssg.utils.RatingUtil;

import org.json.JSONObject;

public class HotspotRating extends BaseActivity {

    /**
     * Review length used only to compute the remaining-character counter; after typing 120
     * characters the counter shows 500 - 120 = 380.
     */
    private static final int INPUT_LENGTH = 500;
    private Context context;
    /**
     * Star count from 1 to 5, set by the rating callbacks; 0 means no star has been picked yet,
     * which submit rejects.
     */
    private int rating;

    private View rate;
    private TextView rateRepresentation;

    private EditText location;
    private EditText review;

    /**
     * BSSID of the hotspot being rated; submit maps it to a stored hotspot id, or sends it
     * unchanged when no id is stored.
     */
    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot_rating);
        setHeaderTitle(getString(R.string.hotspot_rating));

        context = this;
        rating = 0;

        // getExtras() is used without a check, so the launching intent must carry an extras bundle
        // or this line throws.
        macAddress = getIntent().getExtras().getString("intent_rating_bssid");

        rateRepresentation = (TextView) findViewById(R.id.rateRepresentation);
        location = (EditText) findViewById(R.id.rateLocation);
        review = (EditText) findViewById(R.id.rateComments);
        rate = findViewById(R.id.rate);
        // Each star callback stores its number and shows the matching label, so the rating and its
        // label always change together.
        RatingUtil.init(rate, new RatingInterface() {
            @Override
            public void rateTwoStar() {
                rating = 2;
                rateRepresentation.setText(getString(R.string.poor));
            }

            @Override
            public void rateThreeStar() {
                rating = 3;
                rateRepresentation.setText(getString(R.string.average));
            }

            @Override
            public void rateOneStar() {
                rating = 1;
                rateRepresentation.setText(getString(R.string.terrible));
            }

            @Override
            public void rateFourStar() {
                rating = 4;
                rateRepresentation.setText(getString(R.string.very_good));
            }

            @Override
            public void rateFiveStar() {
                rating = 5;
                rateRepresentation.setText(getString(R.string.excellent));
            }
        });

        final TextView charLeft = (TextView) findViewById(R.id.charLeft);
        review.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text length after every edit, so pasting or deleting a
                // span still gives the right count.
                int chars = INPUT_LENGTH-review.getText().length();
                charLeft.setText(String.format(getString(R.string.num_char_left), chars));
            }
        });
    }

    /**
     * Runs two nested READ_PHONE_STATE checks around validation; the upload starts only after both
     * report the permission granted and a star is chosen.
     */
    public void submit(View v){
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // Only the star rating is required; location and review may be sent empty.
                if(rating==0){
                    DialogUtils.getErrorDialog(context, getString(R.string.rate_empty), getString(R.string.hotspot_rating)).show();
                }else {
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Kept in a final local so onPostExecute can dismiss it when the
                            // request returns.
                            final Dialog d = DialogUtils.getProgressBar(context);
                            d.show();

                            new AsyncTask<Void, Void, JSONObject>() {
                                @Override
                                protected JSONObject doInBackground(Void... params) {
                                    // The database lookup and the network call both run here, off
                                    // the UI thread.
                                    final HotspotDB db = new HotspotDB(context);
                                    final String hotspotId = db.getHotspotId(macAddress);

                                    // Unknown hotspots are rated by BSSID instead of id
                                    if (hotspotId.equals("0")) {
                                        return Service.hotspotRatingBssid(context,
                                                macAddress,
                                                rating,
                                                location.getText().toString(),
                                                review.getText().toString()
                                        );
                                    }
                                    return Service.hotspotRating(context,
                                            hotspotId,
                                            rating,
                                            location.getText().toString(),
                                            review.getText().toString()
                                    );
                                }

                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    // Dismissed before the status is checked, so the spinner is
                                    // gone whether the request succeeded or failed.
                                    d.dismiss();

                                    // On failure the activity stays open with the entered text
                                    // intact; only success closes it and shows the thanks toast.
                                    if (ServiceUtils.parseApiStatus(context, jsonObject, false)) {
                                        finish();
                                        Toast.makeText(context, getString(R.string.thank_feedback), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(context, "Permission denied.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Goes straight on to the system prompt without showing a custom
                            // explanation.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.READ_PHONE_STATE);
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Toast.makeText(context, "Location Access Permission denied.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Goes straight on to the system prompt without showing a custom explanation.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }
}
