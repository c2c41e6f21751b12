/*
 * Stand-in for the phone's contacts provider (a device part). It keeps contacts that a run adds
 * with addContact in an SQLite database in memory, and answers the queries that the app makes
 * by running the app's own projection and selection on them. The start and the tests register it
 * for ContactsContract.AUTHORITY.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT)");
        db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER)");
        db.execSQL("CREATE TABLE emails (" + Email.CONTACT_ID + " INTEGER, " + Email.DATA + " TEXT)");
        return true;
    }

    /** Adds a contact with a mobile number and an e-mail address, each left out when null; returns its URI. */
    public Uri addContact(String name, String mobile, String email) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        long id = db.insert("contacts", null, values);
        if (mobile != null) {
            values = new ContentValues();
            values.put(Phone.CONTACT_ID, id);
            values.put(Phone.NUMBER, mobile);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            db.insert("phones", null, values);
        }
        if (email != null) {
            values = new ContentValues();
            values.put(Email.CONTACT_ID, id);
            values.put(Email.DATA, email);
            db.insert("emails", null, values);
        }
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(Phone.CONTENT_URI)) {
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (uri.equals(Email.CONTENT_URI)) {
            return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return db.query("contacts", projection, Contacts._ID + " = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("add contacts with addContact");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
