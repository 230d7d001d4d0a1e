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
import com.cyvoria.idawirelesssg.objects.NetworkSettings;
import com.cyvoria.idawirelesssg.objects.NetworkSpeedSettings;
import com.cyvoria.idawirelesssg.utils.SharedPrefs;

/**
 * Network Settings database should be maintained in this class
 * This Class contain the complete function to handle Network Settings database
 *
 */
public class NetworkSettingsDB extends SQLiteOpenHelper{

	public static final String DB_NAME = "IdaWirelessSG_NetworkSettings_Db";
	public static final int DB_VERSION = 1;

	// Table Name
	public static final String DB_NETWORK_SETTINGS = "database_table_networksettings";

	/*
	 * SQLite DB string.
	 */
    //Database Creation SQL statement
    private static final String DB_CREATE = "CREATE TABLE " + DB_NETWORK_SETTINGS +
    	    "(" +
    	      "type TEXT," +
    	      "speed_range_upper TEXT," +
    	      "speed_range_lower TEXT," +
    	      "video_conference INTEGER," +
    	      "voip INTEGER," +
    	      "social_media INTEGER," +
    	      "web INTEGER," +
    	      "mail INTEGER" +
    	      ");" ;
    
	/*
	 * Constructor for default database. Isolated method within the class. 
	 */
	public NetworkSettingsDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	public NetworkSettingsDB( Context context, DatabaseErrorHandler errorHandler ) {
        super( context, DB_NAME, null, DB_VERSION, errorHandler );
    }

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DB_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * This method will clean up the database table for inserting new records.
	 * 
	 * @param nsList
	 * @param prefs
	 * @param version
	 * @param listener
	 * @return
	 */
	public boolean addListToDb( NetworkSpeedSettings nsList,
								  SharedPrefs prefs,
								  int version,
								  WriteDbInterface listener) {
		return addListToDb( nsList, prefs, version, listener, null, 0, 0, null, null );
	}
	
	/**
	 * This method will clean up the database table for inserting new records.
	 * 
	 * @param nsList
	 * @param prefs
	 * @param version
	 * @param listener
	 * @param progress
	 * @param total
	 * @param currentProgress
	 * @param finish
     * @param context
	 * @return
	 */
	public boolean addListToDb( final NetworkSpeedSettings nsList,
								  SharedPrefs prefs,
								  int version,
								  final WriteDbInterface listener,
								  final Dialog progress,
								  final int total,
								  int currentProgress,
								  final WriteDbPercentInterface finish,
                                  Context context ) {

		boolean doUpdate = false;
		// Only a complete set of green, yellow and red settings is written; otherwise the table is
		// left untouched and the callbacks receive false.
		if((nsList != null) &&(nsList.getGreenSpeed() != null) && 
		   (nsList.getYellowSpeed() != null) && (nsList.getRedSpeed() != null)){
			SQLiteDatabase db = getWritableDatabase();
			// Dropping and recreating the table leaves exactly three rows afterwards, one per
			// colour, with nothing kept from earlier writes.
			db.execSQL( "DROP TABLE IF EXISTS " + DB_NETWORK_SETTINGS );
        	db.execSQL(DB_CREATE);
        	insert( db, nsList.getGreenSpeed(), "green" );
        	insert( db, nsList.getYellowSpeed(), "yellow" );
        	insert( db, nsList.getRedSpeed(), "red" ); 
        	doUpdate = true;
			// The stored version is recorded only after all three rows are inserted.
			prefs.setNetworkSettings( version );

            // When a progress dialog is given, total must be above zero, context must be an
            // Activity and finish must be non-null.
            if( progress != null ) {
                currentProgress += 1;
                // Integer division truncates, e.g. currentProgress 1 of total 3 gives 33.
                final int percent = ( currentProgress * 100 ) / total;
                ( ( Activity ) context ).runOnUiThread( new Runnable() {
                    public void run() {
                        ProgressBar progressBar = ( ProgressBar ) progress.findViewById( R.id.progressBar );
                        progressBar.setProgress( percent );

                        TextView progressText = ( TextView ) progress.findViewById( R.id.percent );
                        progressText.setText( percent + "%" );
                    }
                } );

            }
		}
        // The choice of callback depends only on progress, so the four-argument overload needs a
        // non-null listener.
        if( progress != null ) {
            // currentProgress is one higher than the value passed in only when the table was
            // rewritten.
            finish.finishWriting( doUpdate, total, currentProgress );
        } else {
            listener.finishWriting( doUpdate );
        }

		//Always returns true
		return true;

	}

	/**
	 *  Method to insert the Network Settings records.
	 * @param db - database pointer
	 * @param ns - Network settings 
	 * @param status - speed type (green, yellow or red)
	 */
	private void insert(SQLiteDatabase db, NetworkSettings ns, String status ){
	    // Speed ranges are stored as Double in TEXT columns and come back as strings that
	    // getNetworkSettingsList parses with Double.parseDouble. A missing range (NaN) is stored
	    // as NULL and read back as NaN.
	    ContentValues initialValues = new ContentValues();
	    initialValues.put("type", status);
	    initialValues.put("speed_range_upper", ns.getSpeedRangeUpper());
	    initialValues.put("speed_range_lower", ns.getSpeedRangeLower());
	    initialValues.put("video_conference", ns.getVideoConference());
	    initialValues.put("voip", ns.getVoip());
	    initialValues.put("social_media", ns.getSocialMedia());
	    initialValues.put("web", ns.getWeb());
	    initialValues.put("mail", ns.getMail());
	    db.insert(DB_NETWORK_SETTINGS, null, initialValues);
	}
	
	/**
	 * This method will be used to provide access to the Network settings list from Network Settings table
	 */
	public NetworkSpeedSettings getNetworkSettingsList() {
		NetworkSpeedSettings ns;
		ns = new NetworkSpeedSettings();

		// The column indexes below follow the column order in DB_CREATE, which SELECT * returns.
		String selectQuery = "SELECT  * FROM " + DB_NETWORK_SETTINGS;
		
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		try {
		    if (cursor.moveToFirst()) {
		        do {
		        	NetworkSettings networkSettings = new NetworkSettings(cursor.isNull(1) ? Double.NaN : Double.parseDouble(cursor.getString(1)), 
		        														  cursor.isNull(2) ? Double.NaN : Double.parseDouble(cursor.getString(2)),
		        														  cursor.getInt(3), 
		        														  cursor.getInt(4),
		        														  cursor.getInt(5), 
		        														  cursor.getInt(6), 
		        														  cursor.getInt(7));
		        	// Rows with any other type are ignored. If a type appears twice, the last row
		        	// read wins.
		        	if (cursor.getString(0).equals("red"))
		        		ns.setRedSpeed(networkSettings);
		        	else if (cursor.getString(0).equals("yellow"))
		        		ns.setYellowSpeed(networkSettings);
		        	else if (cursor.getString(0).equals("green"))
		        		ns.setGreenSpeed(networkSettings);
		            
		        } while (cursor.moveToNext());
		    }
		} finally {
	        cursor.close();
	    }
		// With an empty table no speed settings are set on the returned object.
		return ns;
	}
	
}
