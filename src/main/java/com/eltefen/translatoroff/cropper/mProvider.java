/*
 * A content provider whose only working operation is openFile. Any uri opens the single file
 * temp_img in the app's files directory, with the access mode parsed from the caller's mode
 * string, such as r or rw. Queries and inserts return null, and deletes and updates report 0 rows.
 */
package com.eltefen.translatoroff.cropper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its photo into the app's own temp_img file when no external storage is
 * mounted.
 */
public class mProvider extends ContentProvider {

    /**
     * The uri to hand out for that file; openFile does not check its path.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.fsapps.english.arabic.dictionary.translator.cropper/temp_img");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), "temp_img");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports a generic image type.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
