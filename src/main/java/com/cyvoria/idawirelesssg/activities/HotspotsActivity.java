/*
 * Lists hotspots stored in the local database and filters them by typed keyword or by a
 * location-type dialog. The full list is loaded in onCreate and reloaded in onResume. Every search
 * scans that list and swaps in a new adapter. Clearing the input puts the full list back. A nearby
 * button opens an online or offline screen depending on connectivity.
 */
package com.cyvoria.idawirelesssg.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.adapters.HotspotAdapter;
import com.cyvoria.idawirelesssg.db.HotspotDB;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.services.ServiceUtils;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotspotsActivity extends BaseActivity {

    private Context context;

    private EditText input;
    private ListView listView;
    /**
     * Full hotspot set from the database; every search filters this list, not the results
     * currently shown.
     */
    private List<Hotspot> hotspotList;
    private HotspotDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspots);
        setHeaderTitle(getString(R.string.hotspots));

        context = this;
        db = new HotspotDB(this);
        hotspotList = db.getHotspotList();

        input = (EditText) findViewById(R.id.inputField);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new HotspotAdapter(this, hotspotList));

        findViewById(R.id.advanceSearchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = DialogUtils.getAdvanceSearchDropDownDialog(context);
                d.show();
                // OK runs the advanced filter with the dialog's own fields; the dialog stays open
                // when no location type is chosen.
                d.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        advanceSearch(d);
                    }
                });
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Live search starts at three characters; shorter text, including an empty field,
                // restores the full list. Typing "or" shows everything, while "orc" filters.
                if (s.length() >= 3) {
                    normalSearch(s.toString());
                }else {
                    listView.setAdapter(new HotspotAdapter(context, hotspotList));
                }
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The editor action searches with any non-empty text, so one- or two-character
                // keywords can still be searched on demand.
                String enteredKeyword = input.getText().toString();
                if (enteredKeyword.length() > 0) {
                    normalSearch(enteredKeyword);
                }else {
                    listView.setAdapter(new HotspotAdapter(context, hotspotList));
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if(listView!=null && hotspotList!=null) {
            // Clearing the input fires the text watcher first; the list is then reloaded so
            // changes to the database since the last visit show up.
            input.setText("");
            hotspotList = db.getHotspotList();
            listView.setAdapter(new HotspotAdapter(context, hotspotList));
        }
    }

    public void clearSearch(View view){
        // Setting empty text triggers the watcher, which puts the full list back.
        input.setText("");
    }

    public void nearbyActivity(View view){
        // Shows the online nearby screen when checkConnection passes, and the offline one
        // otherwise.
        if (ServiceUtils.checkConnection(context, true)) {
            startActivity(new Intent(this, NearbyOnlineActivity.class));
        } else {
            startActivity(new Intent(this, NearbyOfflineActivity.class));
        }
    }

    private void advanceSearch(Dialog d){
        final Dialog progress = DialogUtils.getProgressBar(context);

        final EditText streetAddress = (EditText) d.findViewById(R.id.streetAddress);
        final String streetAdd = streetAddress.getText().toString().toLowerCase();

        final Spinner locType = (Spinner) d.findViewById(R.id.locType);
        // Spinner position 0 counts as no type chosen, so an error is shown and neither the dialog
        // nor a progress spinner is dismissed.
        if(locType.getSelectedItemPosition()==0){
            DialogUtils.getErrorDialog(context, getString(R.string.select_location), context.getString(R.string.hotspots)).show();
        }else {
            progress.show();

            final String selectedLocType = (String) locType.getSelectedItem();
            // Filtering is synchronous on the UI thread, so the progress dialog is shown and
            // dismissed within this one call.
            List<Hotspot> list = advanceSearch(selectedLocType, streetAdd);
            if (list == null || list.size() == 0) {
                DialogUtils.getErrorDialog(context, getString(R.string.result_not_found), context.getString(R.string.hotspots)).show();
            }else{
                listView.setAdapter(new HotspotAdapter(this, list));
            }

            d.dismiss();
            progress.dismiss();
        }
    }

    /**
     * With a location type and a term, a hotspot needs an exact, case-sensitive type match and the
     * term in its name or street; with only one, just that test applies; with neither, the result
     * is empty. For example, type "Cafe" and term "orchard" keep a Cafe on "Orchard Rd" but not a
     * Library there.
     */
    public List<Hotspot> advanceSearch(String locType, String searchTerm) {
        List<Hotspot> list = new ArrayList<>();

        boolean locFlag = false;
        if(locType != null){
            locFlag = true;
        }

        boolean searchFlag = false;
        // An empty term counts as absent, so a blank street field in the dialog filters by type
        // alone.
        if(searchTerm != null && searchTerm.length()>0){
            searchFlag = true;
            searchTerm = searchTerm.toLowerCase();
        }

        for (int i = 0; i < hotspotList.size(); i++) {
            Hotspot hotspot = hotspotList.get(i);
            if (locFlag && searchFlag) {
                if (hotspot.getLocType().equals(locType) && (hotspot.getLocName().toLowerCase().contains(searchTerm) || hotspot.getStreetAddress().toLowerCase().contains(searchTerm))) {
                    list.add(hotspot);
                }
            } else if (locFlag) {
                if (hotspot.getLocType().equals(locType)) {
                    list.add(hotspot);
                }
            } else if (searchFlag) {
                if (hotspot.getLocName().toLowerCase().contains(searchTerm) || hotspot.getStreetAddress().toLowerCase().contains(searchTerm)) {
                    list.add(hotspot);
                }
            }
        }

        return list;
    }

    /**
     * Case-insensitive substring match on street address or location name; the else-if adds a
     * hotspot only once even when both fields match.
     */
    private void normalSearch(String input){
        List<Hotspot> searchList = new ArrayList<>();
        for (Hotspot hotspot : hotspotList) {
            if (hotspot.getStreetAddress().toLowerCase().contains(input.toLowerCase())) {
                searchList.add(hotspot);
            }else if(hotspot.getLocName().toLowerCase().contains(input.toLowerCase())){
                searchList.add(hotspot);
            }
        }
        listView.setAdapter(new HotspotAdapter(this, searchList));
    }
}
