/*
 * Wraps a SQLite database holding one table with a single integer column, "_id". open must be
 * called before any other method, because the database field stays null until then. The read
 * methods join the matching ids into one string with no separator, so ids 1 and 23 come back as
 * "123". Rows can be inserted, deleted by id, fetched by id, or all listed.
 */
package free.Malyalamvideostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconTable {
    private final Context context;
    private BeaconOpenHelper helper;
    private SQLiteDatabase database;

    public BeaconTable(Context context){
        this.context = context;
    }

    /**
     * Each call creates a new helper. getWritableDatabase runs the helper's onCreate on first use,
     * which creates the table.
     */
    public BeaconTable open(){
        helper = new BeaconOpenHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * The table has no unique constraint, so inserting the same id twice adds two rows. SQLite's
     * insert returns the new row id, or -1 on error.
     */
    public long insertBeacon(int beaconId){
        ContentValues values = new ContentValues();
        values.put("_id", beaconId);
        return database.insert(BeaconOpenHelper.TABLE_BEACON, null, values);
    }


    /**
     * True when at least one row was removed; every row with that id is deleted.
     */
    public boolean deleteBeacon(int id){
        return database.delete(BeaconOpenHelper.TABLE_BEACON, "_id=" + id, null) > 0;
    }

    /**
     * The id is an int, so the text joined into the SQL holds only digits and an optional minus
     * sign. Two rows with id 5 give "55", and no match gives "".
     */
    public String getBeaconById(int id){
        String sql = "Select * from " + BeaconOpenHelper.TABLE_BEACON + " where " + BeaconOpenHelper.BEACON_ID + " = " + id;
        Cursor cursor = database.rawQuery(sql, null);
        String result = "";

        int beaconId = cursor.getColumnIndex("_id");

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            result = result + cursor.getString(beaconId);
        }
        cursor.close();
        return result;
    }

    /**
     * The query has no ORDER BY, so the order in which ids are joined is whatever SQLite returns.
     */
    public String getAllBeacons(){
        String [] columns = new String[]{"_id"};
        Cursor cursor = database.query(BeaconOpenHelper.TABLE_BEACON, columns, null, null, null, null, null);
        String result = "";

        int beaconId = cursor.getColumnIndex("_id");

        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            result = result + cursor.getString(beaconId);
        }
        cursor.close();
        return result;

    }
    private static class  BeaconOpenHelper extends SQLiteOpenHelper {
        public BeaconOpenHelper(Context context){
            super(context, DATABASE_BEACON, null, DATABASE_VERSION);
        }

        private static final String DATABASE_BEACON = "BeaconDatabase";
        private static final int DATABASE_VERSION = 1;
        private static final String TABLE_BEACON = "beaconTable";
        private static final String BEACON_ID = "_id";

        /**
         * "_id" is NOT NULL but not a primary key, so duplicate ids are allowed.
         */
        private static final String CREATE_BEACON_TABLE =
                "CREATE TABLE " + TABLE_BEACON + " (" +
                        BEACON_ID + " INTEGER NOT NULL" +
                        ");";

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_BEACON_TABLE);
        }

        /**
         * Any version change drops the table and all of its rows before recreating it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACON);
            onCreate(db);

        }
    }

}
