/*
 * Serves files from the app's cache directory read-only through content URIs whose authority comes
 * from a string resource. onCreate builds a matcher that accepts one path segment under that
 * authority, and openFile maps that segment to a file in the cache directory. getType, query,
 * insert, update and delete do nothing and return null or 0. onCreate brackets its work with
 * Sentry's app-start metric calls.
 */
package com.talnemex.logcat.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import by.a1.libTvLogCat.R;

import com.talnemex.utils.LogTv;

import io.sentry.android.core.performance.AppStartMetrics;

import java.io.File;
import java.io.FileNotFoundException;

public class CachedFileProvider extends ContentProvider {
    /**
     * Assigned only in onCreate, and only when a context is available.
     */
    private UriMatcher mUriMatcher;

    @NonNull
    public static String getAuthority(Context context) {
        return context.getString(R.string.logCatLabel);
    }

    @Override
    public boolean onCreate() {
        AppStartMetrics.onContentProviderCreate(this);

        final Context context = getContext();
        // Without a context the provider reports failure. The post-create metric is still recorded
        // so the pair of metric calls is complete.
        if (context == null) {
            AppStartMetrics.onContentProviderPostCreate(this);
            return false;
        }

        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority(context);
        // "*" matches exactly one segment of any text, so a URI ending in "/report.txt" gets code
        // 1 but one ending in "/a/b" does not match.
        mUriMatcher.addURI(
                authority,
                "*",
                1);
        AppStartMetrics.onContentProviderPostCreate(this);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        LogTv.verboseObject(this, "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

        if (mUriMatcher.match(uri) != 1) {
            LogTv.verboseObject(this, "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        } else if (getContext() != null) {
            String lastPathSegment = uri.getLastPathSegment();
            // The decoded segment must not lead out of the cache directory
            if (lastPathSegment != null
                    && (lastPathSegment.contains(File.separator) || lastPathSegment.equals(".."))) {
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
            }
            // "report.txt" resolves to the cache directory plus "/report.txt". The mode argument
            // is not used, and a missing file makes open throw FileNotFoundException.
            String fileName = getContext().getCacheDir() + File.separator + lastPathSegment;
            File file = new File(fileName);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            // With no context, no descriptor is returned.
            return null;
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
