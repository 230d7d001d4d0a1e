/*
 * Keeps a local SQLite copy of the hotspot list and answers lookups over it: hotspots within 1 km
 * of a location, groups of hotspots sharing exact coordinates, the set of location types, and name
 * or id lookups by a MAC prefix. addListToDb rebuilds the hotspot table and a sorted location-type
 * table from a downloaded list and stores the data version in SharedPrefs. Every reader scans the
 * hotspot table and builds Hotspot objects from fixed column positions, so readers return rows
 * only after a non-empty list has been written. updateRating changes a stored rating in place.
 */
package com.cyvoria.idawirelesssg.db;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.interfaces.MatchDbInterface;
import com.cyvoria.idawirelesssg.interfaces.WriteDbInterface;
import com.cyvoria.idawirelesssg.interfaces.WriteDbPercentInterface;
import com.cyvoria.idawirelesssg.objects.Hotspot;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotspotDB extends SQLiteOpenHelper {

    public static final String DB_NAME = "IdaWirelessSG_Hotspot_Db";
    public static final int DB_VERSION = 1;
    public static final String DB_HOTSPOT = "database_table_hotspot";
    public static final String DB_HOTSPOT_LOC_TYPE = "database_table_hotspot_loc_type";
    /**
     * Readers use positions 0 to 12 in this order. Inserts set values by name, so the insert order
     * does not matter. latitude, longitude and average_rating are TEXT and are parsed as doubles
     * on read. A missing average_rating (NaN, stored as NULL) reads as 0.0.
     */
    private static final String DB_CREATE = "CREATE TABLE " + DB_HOTSPOT + "(hotspot_id TEXT,location_type TEXT,location_name TEXT,street_address TEXT,description TEXT,postal_code TEXT,ap INTEGER,operator TEXT,latitude TEXT,longitude TEXT,mac_address TEXT,average_rating TEXT,mac_11 TEXT);";
    /**
     * Single-column table holding each distinct location type once, in case-insensitive
     * alphabetical insertion order.
     */
    private static final String DB_CREATE_LOC_TYPE = "CREATE TABLE " + DB_HOTSPOT_LOC_TYPE + "(category TEXT);";

    public HotspotDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public HotspotDB(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    /**
     * Runs only when the database file is first created, leaving both tables empty until
     * addListToDb fills them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
        db.execSQL(DB_CREATE_LOC_TYPE);
    }


    /**
     * Writes score as its Double.toString text, e.g. 4.5 becomes "4.5", matching the TEXT
     * average_rating column that readers parse back with Double.parseDouble. The id is
     * concatenated into the where clause; every matching row is updated, and nothing changes when
     * no row matches.
     */
    public void updateRating(int hotspotID, double score) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("average_rating", Double.toString(score));
        db.update(DB_HOTSPOT, cv, "hotspot_id = " + hotspotID, null);
    }

    /**
     * Variant without progress UI; the null dialog routes completion to
     * hotspotInterface.finishWriting(hasAdded).
     */
    public boolean addListToDb(List<Hotspot> hotspotList, SharedPrefs prefs, int version, WriteDbInterface hotspotInterface) {
        return addListToDb(hotspotList, prefs, version, hotspotInterface, null, 0, 0, null, null);
    }

    /**
     * With a non-null dialog, total must be non-zero and context must be an Activity, since each
     * insert divides by total and posts to the UI thread; inserted carries the count written
     * before this call. A null or empty list changes nothing and reports hasAdded false, and the
     * return value is true whenever the method completes.
     */
    public boolean addListToDb(List<Hotspot> hotspotList, SharedPrefs prefs, int version, WriteDbInterface hotspotInterface,
                               final Dialog dialog, int total, int inserted, WriteDbPercentInterface dialogInterface, final Context context) {
        List<String> category = new ArrayList<>();
        boolean hasAdded = false;
        if (hotspotList != null && hotspotList.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Both tables are dropped and recreated before any insert, so the new list replaces
            // all previous rows and location types.
            db.execSQL("DROP TABLE IF EXISTS " + DB_HOTSPOT);
            db.execSQL(DB_CREATE);
            db.execSQL("DROP TABLE IF EXISTS " + DB_HOTSPOT_LOC_TYPE);
            db.execSQL(DB_CREATE_LOC_TYPE);

            // The inserts run in one transaction, marked successful only after the whole loop has
            // finished.
            db.beginTransaction();
            for (int i = 0; i < hotspotList.size(); i++) {
                Hotspot hotspot = hotspotList.get(i);
                ContentValues values = new ContentValues();
                // collect distinct location types
                if (category.size() == 0)
                    category.add(hotspot.getLocType());
                else {
                    // Location types are compared with equals, so "Cafe" and "cafe" are kept as
                    // two separate entries.
                    boolean isFound = false;
                    for (int j = 0; j < category.size(); j++) {
                        if (category.get(j).equals(hotspot.getLocType())) {
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound)
                        category.add(hotspot.getLocType());
                }

                values.put("hotspot_id", hotspot.getHotSpotId());
                values.put("location_type", hotspot.getLocType());
                values.put("location_name", hotspot.getLocName());
                values.put("street_address", hotspot.getStreetAddress());
                values.put("description", hotspot.getDescription());
                values.put("postal_code", hotspot.getPostalCode());
                values.put("ap", hotspot.getAp());
                values.put("operator", hotspot.getOperator());
                values.put("latitude", hotspot.getLat());
                values.put("longitude", hotspot.getLng());
                values.put("average_rating", hotspot.getRating());
                values.put("mac_address", hotspot.getMacAdd());
                values.put("mac_11", hotspot.getMac11());
                db.insert(DB_HOTSPOT, null, values);

                if (dialog != null) {
                    inserted++;
                    // Progress percentage, e.g. 300 inserted of a total of 1200 gives 25; held in
                    // a final local for the Runnable posted to the UI thread.
                    final int percent = (inserted * 100) / total;
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ProgressBar) dialog.findViewById(R.id.progressBar)).setProgress(percent);
                            ((TextView) dialog.findViewById(R.id.percent)).setText(percent + "%");
                        }
                    });
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            // Sorts the location types case-insensitively before they are stored, e.g. cafe,
            // Library, Bank becomes Bank, cafe, Library.
            Collections.sort(category, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });

            if (category != null && category.size() > 0) {
                // The location-type table is recreated again here, so it holds only the sorted
                // list from this call.
                db.execSQL("DROP TABLE IF EXISTS " + DB_HOTSPOT_LOC_TYPE);
                db.execSQL(DB_CREATE_LOC_TYPE);

                db.beginTransaction();
                for (int i = 0; i < category.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("category", category.get(i));
                    db.insert(DB_HOTSPOT_LOC_TYPE, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }

            hasAdded = true;
            // The version is recorded only when a non-empty list was written.
            prefs.setHotspotVersion(version);
        }

        // One callback fires per call, chosen by whether a dialog was passed.
        if (dialog != null)
            dialogInterface.finishWriting(hasAdded, total, inserted);
        else
            hotspotInterface.finishWriting(hasAdded);

        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns hotspots strictly closer than 1000 m to centerLocation, nearest first, each with its
     * distance in metres stored through setRange. A null location gives an empty list without
     * touching the database.
     */
    public List<Hotspot> getNearby(Location centerLocation) {
        List<Hotspot> list = new ArrayList<>();

        if (centerLocation != null) {
            String selectQuery = "SELECT  * FROM " + DB_HOTSPOT;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Reused for every row; Location.distanceBetween writes the distance in metres to
            // index 0 and the initial bearing to index 1.
            float[] distance = new float[2];
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String hotspotLat = cursor.getString(8);
                        String hotspotLng = cursor.getString(9);
                        // Rows missing their latitude or longitude are skipped here.
                        if (hotspotLat != null && hotspotLng != null) {
                            Location.distanceBetween (
                                    centerLocation.getLatitude(),
                                    centerLocation.getLongitude(),
                                    Double.parseDouble(hotspotLat),
                                    Double.parseDouble(hotspotLng),
                                    distance
                            );
                            // keep hotspots within 1 km
                            if (distance[0] < 1000f) {
                                Hotspot hotspot = new Hotspot(
                                        cursor.getInt(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getInt(6),
                                        cursor.getString(7),
                                        cursor.getString(8) == null ? 0.0 : Double.parseDouble(cursor.getString(8)),
                                        cursor.getString(9) == null ? 0.0 : Double.parseDouble(cursor.getString(9)),
                                        cursor.getString(10),
                                        cursor.getString(11) == null ? 0.0 : Double.parseDouble(cursor.getString(11)),
                                        cursor.getString(12)
                                );
                                // The range set here is the key the sort below orders by.
                                hotspot.setRange(distance[0]);
                                list.add(hotspot);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }


            // Ascending by range, so ranges 820, 140, 500 come out as 140, 500, 820; equal ranges
            // compare as 0 and keep their scan order, since Collections.sort is stable.
            Collections.sort(list, new Comparator<Hotspot>() {
                @Override
                public int compare(Hotspot lhs, Hotspot rhs) {
                    return lhs.getRange() < rhs.getRange() ? -1 : (lhs.getRange() > rhs.getRange()) ? 1 : 0;
                }
            });
        }

        return list;
    }

    /**
     * Reads every hotspot row with no distance filter and no sorting; range is left unset.
     */
    public List<Hotspot> getHotspotList() {
        List<Hotspot> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Hotspot hotspot = new Hotspot(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            cursor.getString(8) == null ? 0.0 : Double.parseDouble(cursor.getString(8)),
                            cursor.getString(9) == null ? 0.0 : Double.parseDouble(cursor.getString(9)),
                            cursor.getString(10),
                            cursor.getString(11) == null ? 0.0 : Double.parseDouble(cursor.getString(11)),
                            cursor.getString(12)
                    );
                    list.add(hotspot);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Keeps hotspots closer than 1000 m, with range set, as getNearby does, but returns them
     * grouped by identical coordinates instead of sorted. centerLocation must be non-null, since
     * it is read for every row that has coordinates. Groups, and the hotspots inside each group,
     * keep the table scan order.
     */
    public List<List<Hotspot>> getNearbyHotspotList(Location centerLocation) {
        List<Hotspot> clusterList = new ArrayList<>();
        List<List<Hotspot>> list = new ArrayList<List<Hotspot>>();

        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        float[] distance = new float[2];
        try {
            if (cursor.moveToFirst()) {
                do {
                    String hotspotLat = cursor.getString(8);
                    String hotspotLng = cursor.getString(9);
                    if (hotspotLat != null && hotspotLng != null) {
                        Location.distanceBetween(
                                centerLocation.getLatitude(),
                                centerLocation.getLongitude(),
                                Double.parseDouble(hotspotLat),
                                Double.parseDouble(hotspotLng),
                                distance
                        );
                        if (distance[0] < 1000f) {
                            Hotspot hotspot = new Hotspot(
                                    cursor.getInt(0),
                                    cursor.getString(1),
                                    cursor.getString(2),
                                    cursor.getString(3),
                                    cursor.getString(4),
                                    cursor.getString(5),
                                    cursor.getInt(6),
                                    cursor.getString(7),
                                    cursor.getString(8) == null ? 0.0 : Double.parseDouble(cursor.getString(8)),
                                    cursor.getString(9) == null ? 0.0 : Double.parseDouble(cursor.getString(9)),
                                    cursor.getString(10),
                                    cursor.getString(11) == null ? 0.0 : Double.parseDouble(cursor.getString(11)),
                                    cursor.getString(12)
                            );
                            hotspot.setRange(distance[0]);
                            clusterList.add(hotspot);

                            // group hotspots sharing the same coordinates
                            if (list.size() != 0) {
                                boolean isFound = false;
                                for (int i = 0; i < list.size(); i++) {
                                    // The group key joins the first member's latitude and
                                    // longitude as text, e.g. 1.3 and 103.8 give "1.3-103.8"; a
                                    // hotspot joins a group only on an exact text match, so
                                    // coordinates differing in any printed digit form separate
                                    // groups.
                                    String origin = list.get(i).get(0).getLat() + "-" + list.get(i).get(0).getLng();
                                    String dest = hotspot.getLat() + "-" + hotspot.getLng();
                                    if (origin.equals(dest)) {
                                        isFound = true;
                                        list.get(i).add(hotspot);
                                        break;
                                    }
                                }

                                if (!isFound) {
                                    List<Hotspot> group = new ArrayList<Hotspot>();
                                    group.add(hotspot);
                                    list.add(group);
                                }
                            } else {
                                // The first hotspot kept starts the first group.
                                List<Hotspot> group = new ArrayList<Hotspot>();
                                group.add(hotspot);
                                list.add(group);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Groups every hotspot in the table by identical coordinates, with no distance filter and no
     * range set. Rows without latitude or longitude get 0.0, so they all share the key "0.0-0.0"
     * and land in one group. The flat list and the groups are passed to dbInterface.finishMatching
     * before the same groups are returned.
     */
    public List<List<Hotspot>> getNearbyHotspotList(MatchDbInterface dbInterface) {
        List<Hotspot> clusterList = new ArrayList<>();
        List<List<Hotspot>> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Hotspot hotspot = new Hotspot(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            cursor.getString(8) != null ? Double.parseDouble(cursor.getString(8)) : 0.0,
                            cursor.getString(9) != null ? Double.parseDouble(cursor.getString(9)) : 0.0,
                            cursor.getString(10),
                            cursor.getString(11) == null ? 0.0 : Double.parseDouble(cursor.getString(11)),
                            cursor.getString(12)
                    );
                    clusterList.add(hotspot);

                    if (list.size() != 0) {
                        boolean isFound = false;
                        for (int i = 0; i < list.size(); i++) {
                            String origin = list.get(i).get(0).getLat() + "-" + list.get(i).get(0).getLng();
                            String dest = hotspot.getLat() + "-" + hotspot.getLng();
                            if (origin.equals(dest)) {
                                isFound = true;
                                list.get(i).add(hotspot);
                                break;
                            }
                        }

                        if (!isFound) {
                            List<Hotspot> group = new ArrayList<>();
                            group.add(hotspot);
                            list.add(group);
                        }
                    } else {
                        List<Hotspot> group = new ArrayList<>();
                        group.add(hotspot);
                        list.add(group);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        dbInterface.finishMatching(clusterList, list);
        return list;
    }

    /**
     * Returns the stored location types; addListToDb inserted them in case-insensitive order, and
     * the query has no ORDER BY.
     */
    public List<String> getHotspotLocType() {
        List<String> list = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT_LOC_TYPE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String type = cursor.getString(0);
                    list.add(type);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Matches on a MAC prefix: the first 16 characters of mac11, upper-cased, followed by the LIKE
     * wildcard %, so aa:bb:cc:dd:ee:ff becomes AA:BB:CC:DD:EE:F%. mac11 must have at least 16
     * characters or substring throws. Returns location_name and description joined by a newline
     * from the first matching row, or null when nothing matches.
     */
    public String getHotspotName(String mac11) {
        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT + " WHERE mac_11 LIKE ?";
        String pattern = mac11.substring(0,16).toUpperCase() + "%";
        Log.w("mac", mac11.substring(0,15));
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pattern});
        String name = null;
        if (cursor != null && cursor.moveToFirst())
            name = cursor.getString(2) + "\n" + cursor.getString(4);
        cursor.close();

        return name;
    }

    /**
     * Uses the same 16-character prefix match as getHotspotName and returns the first match's
     * hotspot_id, read as an int and turned back into text; "0" means no row matched.
     */
    public String getHotspotId(String mac11) {
        String hotspotId = "0";
        String selectQuery = "SELECT  * FROM " + DB_HOTSPOT + " WHERE mac_11 LIKE ?";
        String pattern = mac11.substring(0,16).toUpperCase() + "%";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pattern});
        if (cursor != null && cursor.moveToFirst())
            hotspotId = Integer.toString(cursor.getInt(0));
        cursor.close();
        return hotspotId;
    }
}
