/*
 * Exposes a content provider under a fixed authority. Its query runs one constant SQL select on
 * the contactdata table through ContactData.findBySQL and returns the resulting cursor. Insert,
 * delete, update and getType change no data and return null or zero.
 */
package com.altebex.yiyuntong.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.yiyuntong.model.ContactData;

public class AuthProvider extends ContentProvider {

    public static final int AUTH_CODE = 0;
    public static final String AUTHORITY = "com.altebex.yiyuntong.provider.AuthProvider";
    public static final String AUTH_PATH = "auth";

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, AUTH_PATH, AUTH_CODE);
    }


    @Override
    public boolean onCreate() {

        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projections, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The uri, projection, selection, arguments and sort order are not consulted, so every
        // query returns rows for the same fixed username.
        String sql = "select * from contactdata where username = '" + "张三" +"'" ;
        return ContactData.findBySQL(sql);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
