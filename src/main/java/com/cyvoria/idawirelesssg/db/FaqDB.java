/*
 * Stores a downloaded list of FAQ entries in a local SQLite database and reads them back by
 * category. addListToDb replaces the whole FAQ table with the given list, derives the distinct
 * categories into a second table, records the data version in SharedPrefs and reports completion
 * through a callback, optionally updating a progress dialog. getFaqCatList and getFaqList read
 * those two tables, so they return rows only after a non-empty list has been written at least
 * once.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.interfaces.WriteDbInterface;
import com.cyvoria.idawirelesssg.interfaces.WriteDbPercentInterface;
import com.cyvoria.idawirelesssg.objects.Faq;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class FaqDB extends SQLiteOpenHelper {

    public static final String DB_NAME = "IdaWirelessSG_Faq_Db";
    public static final int DB_VERSION = 1;
    public static final String DB_FAQ = "database_table_faq";
    public static final String DB_FAQ_CAT = "database_table_categories";
    /**
     * The column order here fixes the cursor positions getFaqList reads: id 0, category 1, ind 2,
     * question 3, answer 4.
     */
    private static final String DB_CREATE = "CREATE TABLE " + DB_FAQ + "(id INTEGER,category TEXT,ind INTEGER,question TEXT,answer TEXT);";
    /**
     * Holds one row per distinct category, rebuilt on each write of a non-empty list.
     */
    private static final String DB_CREATE_CAT = "CREATE TABLE " + DB_FAQ_CAT + "(category TEXT);";

    public FaqDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public FaqDB(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, null, DB_VERSION, errorHandler);
    }

    /**
     * Runs only when the database file is first created, so both tables start empty until
     * addListToDb fills them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
        db.execSQL(DB_CREATE_CAT);
    }

    /**
     * Variant without progress UI: the null dialog makes the full overload skip progress updates
     * and report through faqInterface.finishWriting(hasAdded).
     */
    public boolean addListToDb(List<Faq> faqList, SharedPrefs prefs, int version, WriteDbInterface faqInterface) {
        return addListToDb(faqList, prefs, version, faqInterface, null, 0, 0, null, null);
    }

    /**
     * When dialog is non-null, total must be non-zero and context must be an Activity, because
     * each insert divides by total and posts the UI update with runOnUiThread. inserted is the
     * count already written before this call, so progress can continue across several lists. A
     * null or empty list leaves both tables and the stored version untouched and reports hasAdded
     * false, while the method still returns true.
     */
    public boolean addListToDb(final List<Faq> faqList, SharedPrefs prefs, int version, WriteDbInterface faqInterface,
                               final Dialog dialog, int total, int inserted, WriteDbPercentInterface dialogInterface, final Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<String> category = new ArrayList<>();
        boolean hasAdded = false;
        if (faqList != null && faqList.size() > 0) {
            // The table is dropped and recreated rather than cleared, so the new list fully
            // replaces the old rows.
            db.execSQL("DROP TABLE IF EXISTS " + DB_FAQ);
            db.execSQL(DB_CREATE);

            // All FAQ inserts share one transaction; if any step throws, endTransaction in the
            // finally block runs without setTransactionSuccessful and the inserts are rolled back.
            db.beginTransaction();
            try {
                for (int i = 0; i < faqList.size(); i++) {
                    Faq faq = faqList.get(i);

                    // collect distinct categories in order of first appearance
                    if (category.size() == 0)
                        category.add(faq.getCategory());
                    else {
                        // For rows with categories A, B, A, C this scan leaves the list as A, B,
                        // C.
                        boolean isFound = false;
                        for (int j = 0; j < category.size(); j++) {
                            if (category.get(j).equals(faq.getCategory())) {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound)
                            category.add(faq.getCategory());
                    }

                    ContentValues values = new ContentValues();
                    values.put("id", faq.getId());
                    values.put("category", faq.getCategory());
                    values.put("ind", faq.getIndex());
                    values.put("question", faq.getQuestion());
                    values.put("answer", faq.getAnswer());
                    db.insert(DB_FAQ, null, values);

                    if (dialog != null) {
                        inserted++;
                        // Integer percentage, e.g. 50 inserted of a total of 200 gives 5000 / 200
                        // = 25; it is held in a final local so the posted Runnable shows this
                        // row's figure.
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
            } finally {
                db.endTransaction();
            }

            // Categories are written only after the FAQ rows have committed, in order of first
            // appearance in faqList.
            if(category != null && category.size() > 0){
                db.execSQL("DROP TABLE IF EXISTS " + DB_FAQ_CAT);
                db.execSQL(DB_CREATE_CAT);

                db.beginTransaction();
                for(int i=0; i<category.size(); i++){
                    ContentValues values = new ContentValues();
                    values.put("category", category.get(i));
                    db.insert(DB_FAQ_CAT, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }

            hasAdded = true;
            // The version is saved only after both tables are rewritten, so an empty list keeps
            // the previous version.
            prefs.setFaqVersion(version);
        }

        // One callback fires per call: the percent interface with the running totals when a dialog
        // was given, otherwise the plain interface.
        if (dialog != null)
            dialogInterface.finishWriting(hasAdded, total, inserted);
        else
            faqInterface.finishWriting(hasAdded);

        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<String> getFaqCatList(){
        List<String> list = new ArrayList<>();
        // Reads column 0 of every category row; the query has no ORDER BY.
        String selectQuery = "SELECT  * FROM "+ DB_FAQ_CAT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
            if(cursor.moveToFirst()){
                do {
                    String cat = cursor.getString(0);
                    list.add(cat);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<Faq> getFaqList(String category) {
        List<Faq> list = new ArrayList<Faq>();
        // The category is bound as a parameter; String.valueOf turns a null argument into the text
        // "null", which then matches only rows holding that literal category.
        String selectQuery = "SELECT  * FROM " + DB_FAQ + " WHERE category = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Cursor positions follow the column order of DB_CREATE.
                    Faq faq = new Faq(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getString(4)
                    );
                    list.add(faq);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
