package com.belrimex.ilowbattery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the saved contacts and the saved settings. MainActivity and EditActivity read
 * both tables by column position, so the column order is fixed.
 */
public class ContactSQLiteOpenHelper extends SQLiteOpenHelper {

    public ContactSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contactslowbatery (id TEXT, nombre TEXT, telefono TEXT, email TEXT)");
        db.execSQL("CREATE TABLE settingslowbatery (tantoporciento INTEGER, mensaje TEXT, notificacion TEXT, msgEncendido TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS contactslowbatery");
        db.execSQL("DROP TABLE IF EXISTS settingslowbatery");
        onCreate(db);
    }
}
