package com.daltaria.controller.minthelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * One table of MAC address and name, with no key or uniqueness constraint. Duplicates are kept out
 * only by the check in insertBluetoothDevice.
 */
public class BluetoothDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "PolaroidBluetooth";
    private static final int DATABASE_VERSION = 1;
    public static final String VARCHAR_TYPE = "VARCHAR(50)";
    private static final String TABLE_BLUETOOTH_NAME = "bluetooth_name";
    private static final String BLUETOOTH_MAC_ADD = "mac_add";
    private static final String BLUETOOTH_NAME = "name";
    private static final String KEY_ID = "id";

    /**
     * Constructor for initializing database
     *
     * @param context: since a Context object is required  in order to create or open a database
     */
    public BluetoothDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creating Bluetooth table
     *
     * @param db: instance of database
     */

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_BLUETOOTH_NAME_TABLE = "CREATE TABLE " + TABLE_BLUETOOTH_NAME + "("
                + BLUETOOTH_MAC_ADD + " TEXT, "
                + BLUETOOTH_NAME + " TEXT"

                + ")";
        db.execSQL(CREATE_BLUETOOTH_NAME_TABLE);
    }

    /**
     * This method is invoked when we update database version code.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLUETOOTH_NAME);
        // Create tables again
        onCreate(db);
    }


    /**
     * This method is used to insert a bluetooth device to database if not already stored
     *
     * @param macAddress: contains bluetooth mac address
     * @param name:       contains bluetooth name
     */
    public void insertBluetoothDevice(String macAddress, String name) {
        // MACs are stored with dots in place of colons. Every lookup and update must apply the
        // same replacement, and reads convert back to colons.
        String macAdd = macAddress.replace(":", ".");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BLUETOOTH_MAC_ADD, macAdd);
        values.put(BLUETOOTH_NAME, name.toString());
        // Inserts only when no row has this MAC, so a known device keeps its first stored name.
        if (getCount(macAdd) == 0) {
            db.insert(TABLE_BLUETOOTH_NAME, null, values);
        }
        db.close();
    }

    public ArrayList<FoundBluetooth> getAllBluetoothData() {
        ArrayList<FoundBluetooth> deviceList = new ArrayList<FoundBluetooth>();
        String selectQuery = "SELECT  * FROM " + TABLE_BLUETOOTH_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                FoundBluetooth foundBluetooth = new FoundBluetooth();
                // Column order follows onCreate: 0 is the MAC and 1 is the name.
                foundBluetooth.setBluetoothMacAdd(cursor.getString(0).replace(".", ":"));
                foundBluetooth.setBluetoothName(cursor.getString(1));
                // Adding device to list
                deviceList.add(foundBluetooth);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return deviceList;
    }

    /**
     * Expects the dotted form written by insertBluetoothDevice. A MAC with colons matches no row.
     */
    public long getCount(String macAdd) {
        SQLiteDatabase db = this.getWritableDatabase();
        long count = 0;
        SQLiteStatement statement = db.compileStatement("select count(*) from " + TABLE_BLUETOOTH_NAME + " where " + BLUETOOTH_MAC_ADD + "=?;");
        statement.bindString(1, String.valueOf(macAdd));
        count = statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    // Updating single bluetooth table for name
    public int updateDeviceName(FoundBluetooth foundBluetooth) {
        // Matches by MAC, converted to dotted form, and changes only the name. Returns the number
        // of rows changed, which is 0 for a device never stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BLUETOOTH_NAME, foundBluetooth.getBluetoothName());

        // updating row
        return db.update(TABLE_BLUETOOTH_NAME, values, BLUETOOTH_MAC_ADD + " = ?",
                new String[]{foundBluetooth.getBluetoothMacAdd().replace(":",".")});
    }

    // Deleting all bluetooth devices
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row.
        db.delete(TABLE_BLUETOOTH_NAME,null, null);
        db.close();
    }
}
