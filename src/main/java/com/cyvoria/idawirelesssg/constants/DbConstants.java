/*
 * Collects building blocks for SQL statements and the column names of the local database. Keyword
 * fragments carry their own surrounding spaces, and column type fragments carry a trailing comma.
 * A statement is therefore built by plain string concatenation of keyword, table name, column name
 * and type, in that order.
 */
package com.cyvoria.idawirelesssg.constants;

public class DbConstants {

    public final static int DB_VERSION = 1;

    /**
     * The padding means concatenation needs no added spaces. For example, SQL_UPDATE + "t" +
     * SQL_SET + "c" + SQL_IS + "1" gives "UPDATE t SET c = 1".
     */
    public final static String SQL_CREATE_TABLE = "CREATE TABLE ";
    public final static String SQL_DROP_TABLE_IF_EXIST = "DROP TABLE IF EXISTS ";
    public final static String SQL_SELECT_ALL = "SELECT  * FROM ";
    public final static String SQL_SELECT_ALL_FROM = "SELECT * FROM ";
    public final static String SQL_DEL_FROM = "delete from ";
    public final static String SQL_UPDATE = "UPDATE ";
    public final static String SQL_SET = " SET ";
    public final static String SQL_WHERE = " WHERE ";
    public final static String SQL_IS = " = ";
    public final static String SQL_IN = " IN ";
    public final static String SQL_LIKE = " LIKE ";
    public final static String SQL_AND = " AND ";
    public final static String SQL_OR = " OR ";

    /**
     * Every column but the last takes a type ending in a comma, and the _E variants leave it out
     * so the final column closes the list. For example, "(" + ID + SQL_INT_PRIMARY_KEY + LOC_NAME
     * + FIELD_STRING_E + ")" yields "(id INTEGER PRIMARY KEY,location_name TEXT)". In SQLite,
     * AUTOINCREMENT keeps row ids of deleted rows from being reused.
     */
    public final static String SQL_INT_PRIMARY_KEY = " INTEGER PRIMARY KEY,";
    public final static String SQL_INT_PRIMARY_KEY_INCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT,";
    public final static String FIELD_STRING = " TEXT,";
    public final static String FIELD_STRING_E = " TEXT";
    public final static String FIELD_INT = " INTEGER,";
    public final static String FIELD_INT_E = " INTEGER";


    /**
     * Column names are lower snake case. INDEX maps to ind, not to the SQL keyword INDEX.
     */
    public final static String ID = "id";
    public final static String INDEX = "ind";
    public final static String AVERAGE_RATING = "average_rating";
    public final static String MAC_ADDRESS = "mac_address";
    public final static String MAC_11 = "mac_11";
    public final static String SPEED_LOWER = "speed_range_lower";
    public final static String SPEED_UPPER = "speed_range_upper";
    public final static String CATEGORY = "category";
    public final static String HOTSPOT_ID = "hotspot_id";

    public final static String AP = "ap";
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";
    public final static String DESCRIPTION = "description";

    public final static String WEB = "web";
    public final static String VIDEO_CONFERENCE = "video_conference";
    public final static String VOIP = "voip";
    public final static String SOCIAL_MEDIA = "social_media";
    public final static String MAIL = "mail";
    public final static String POSTAL_CODE = "postal_code";
    public final static String STREET_ADDRESS = "street_address";
    public final static String LOC_NAME = "location_name";
    public final static String LOC_TYPE = "location_type";
    public final static String TYPE = "type";
    public final static String OPERATOR = "operator";

    /**
     * These two column names have the same values as the question and answer keys in
     * JsonConstants.
     */
    public final static String QUESTION = "question";
    public final static String ANSWER = "answer";


}
