/*
 * Serves platform search suggestions for the app's content. A URI accepted by the static matcher
 * is answered by running a paginated search interactor, blocking until its list arrives, and
 * copying each result into a MatrixCursor row whose columns are SearchManager suggestion columns.
 * onCreate must run before query: it sets the default server URL the search depends on and
 * captures the ContentResolver that query uses as the notification target. Insert, delete and
 * update are accepted but change nothing.
 */
package com.talnemex.globalsearch;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.Rating;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.a1.common.TvApplication;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.LogTv;
import com.talnemex.v3.items.GlobalSearchItem;
import com.talnemex.v3.items.params.PaginatedSearchParams;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.singles.BlockingSingle;

public class GlobalSearchContentProvider extends ContentProvider {
    private static final String TAG = "GlobalSearchContentProvider";

    /**
     * Built once at class load. It reads the package name from the application instance, so that
     * instance must exist before this class is first touched.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Pixel size requested for each card image; 400 by 225 is a 16:9 ratio.
     */
    private static final int ALBUM_CARD_WIDTH = 400;
    private static final int ALBUM_CARD_HEIGHT = 225;
    /**
     * Result count used when the URI carries no usable limit parameter.
     */
    private static final int DEFAULT_TOTAL_ITEMS_LIMIT = 10;

    private static final int SEARCH_SUGGEST = 1;
    private static final String DASH_MEDIA_TYPE = "application/dash+xml";
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000), reported for items whose duration is
     * null or zero.
     */
    private static final int DEFAULT_CONTENT_DURATION = 60 * 60 * 1000;
    /**
     * Column set and order of every returned cursor. _ID must stay first because getSuggestions
     * fills it by position before adding the rest by name. Columns that are never filled, such as
     * video size, audio channels and prices, stay null in every row.
     */
    private static final String[] VIDEOS_CONTAINING_QUERY_COLUMNS = new String[]{
            GlobalSearchEntry._ID
            , GlobalSearchEntry.COLUMN_NAME
            , GlobalSearchEntry.COLUMN_DESC
            , GlobalSearchEntry.COLUMN_CARD_IMG
            , GlobalSearchEntry.COLUMN_CONTENT_TYPE
            , GlobalSearchEntry.COLUMN_IS_LIVE
            , GlobalSearchEntry.COLUMN_VIDEO_WIDTH
            , GlobalSearchEntry.COLUMN_VIDEO_HEIGHT
            , GlobalSearchEntry.COLUMN_AUDIO_CHANNEL_CONFIG
            , GlobalSearchEntry.COLUMN_PURCHASE_PRICE
            , GlobalSearchEntry.COLUMN_RENTAL_PRICE
            , GlobalSearchEntry.COLUMN_RATING_STYLE
            , GlobalSearchEntry.COLUMN_RATING_SCORE
            , GlobalSearchEntry.COLUMN_PRODUCTION_YEAR
            , GlobalSearchEntry.COLUMN_DURATION
            , GlobalSearchEntry.COLUMN_ACTION
            , SearchManager.SUGGEST_COLUMN_INTENT_DATA
            , SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
    };
    private ContentResolver mContentResolver;

    /**
     * Maps the suggestion path, bare or followed by one extra segment, to SEARCH_SUGGEST under an
     * authority equal to the package name. The extra segment's text is never read, since the
     * search text comes from selectionArgs.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = TvApplication.Companion.getInstance().getPackageName();

        // to get suggestions of items ("Interstellar")
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Without a context the server URL default is not set and mContentResolver stays null. The
        // provider still reports successful creation.
        if (getContext() != null) {
            ServerUrl.getInstance().setDefaultValue(getContext().getString(R.string.server_url));
            mContentResolver = getContext().getContentResolver();
        }
        return true;
    }

    /**
     * Projection, selection and sortOrder are ignored. The search text is selectionArgs[0] and the
     * row count comes from the limit query parameter, so every matched URI yields the same fixed
     * column set.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        LogTv.d(TAG, uri, selectionArgs == null || selectionArgs.length == 0 ? "" : selectionArgs[0]);
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_SUGGEST: {
                final String searchQuery = getSearchQuery(selectionArgs);
                final int limit = getSearchLimit(uri);
                final Cursor cursor = getSuggestions(searchQuery, limit);
                // Ties the cursor to the requested URI, so change notifications on that URI reach
                // whoever holds the cursor.
                cursor.setNotificationUri(mContentResolver, uri);
                return cursor;
            }
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    private String getSearchQuery(String[] selectionArgs) {
        // A null or empty array yields an empty search string rather than an error.
        return selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : "";
    }

    /**
     * Reads the limit parameter. For example, "?limit=5" gives 5, while a missing, empty or
     * non-numeric value such as "abc" falls back to 10.
     */
    private int getSearchLimit(@NonNull Uri uri) {
        final String search = uri.getQueryParameter("limit");
        if (!TextUtils.isEmpty(search)) {
            try {
                return Integer.parseInt(search);
            } catch (final NumberFormatException ignored) {
            }
        }
        return DEFAULT_TOTAL_ITEMS_LIMIT;
    }

    @NonNull
    private Cursor getSuggestions(String query, int maxResults) {
        final MatrixCursor cursor = new MatrixCursor(VIDEOS_CONTAINING_QUERY_COLUMNS);

        // value() blocks the calling thread until the search emits its list. A failure in the
        // search surfaces here as an exception thrown out of query.
        final List<GlobalSearchItem> globalSearchItems = searchForContent(query, maxResults).value();
        final Context context = getContext();

        // With no context, no rows are added, so the caller receives an empty cursor that still
        // has every column.
        if (context != null) {
            for (GlobalSearchItem item : globalSearchItems) {
                // This unnamed add fills the first column, _ID, by position. Every later add names
                // its column explicitly.
                final MatrixCursor.RowBuilder row = cursor.newRow()
                        .add(item.getId());

                row.add(GlobalSearchEntry.COLUMN_NAME, item.getName());
                row.add(GlobalSearchEntry.COLUMN_DESC, item.getDescription());
                // Items without a preview leave the card image column null.
                if (item.getPreview() != null) {
                    row.add(GlobalSearchEntry.COLUMN_CARD_IMG,
                            Uri.parse(item.getPreview().getImageUrl(ALBUM_CARD_WIDTH, ALBUM_CARD_HEIGHT, ImageView.ScaleType.CENTER_CROP)));
                }
                row.add(GlobalSearchEntry.COLUMN_IS_LIVE, item.isLive() ? 1 : 0);
                if (item.getProductionYear() != null) {
                    row.add(GlobalSearchEntry.COLUMN_PRODUCTION_YEAR, item.getProductionYear());
                }
                // Any rating is reported in the five-star style, with the item's rating value as
                // the score.
                if (item.getRating() != null) {
                    row.add(GlobalSearchEntry.COLUMN_RATING_STYLE, Rating.RATING_5_STARS);
                    row.add(GlobalSearchEntry.COLUMN_RATING_SCORE, item.getRating());
                }
                // A null duration and a zero duration both fall through to the one-hour default.
                if (item.getDurationMs() != null && item.getDurationMs() != 0) {
                    row.add(GlobalSearchEntry.COLUMN_DURATION, item.getDurationMs());
                } else {
                    row.add(GlobalSearchEntry.COLUMN_DURATION, DEFAULT_CONTENT_DURATION);
                }

                row.add(GlobalSearchEntry.COLUMN_CONTENT_TYPE, DASH_MEDIA_TYPE);
                row.add(GlobalSearchEntry.COLUMN_ACTION, Intent.ACTION_VIEW);
                // For example, item id 42 gives "42?without_task_stack=true".
                row.add(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, item.getId() + "?without_task_stack=true");


                // The intent data is the deeplink scheme from resources, then "://", then the
                // item's deeplink path.
                row.add(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                        Uri.parse(context.getString(R.string.deeplink_scheme) + "://" + item.getDeeplinkPath()));
            }
        }

        return cursor;
    }

    /**
     * Passes the query and maxResults into the search parameters. Both subscription and
     * observation happen on the IO scheduler, and the result is wrapped for blocking access. The
     * search is started by value(), not by this method.
     */
    private BlockingSingle<List<GlobalSearchItem>> searchForContent(String query, int maxResults) {
        return new GetGlobalSearchResultsInteractor()
                .interact(new PaginatedSearchParams(query, null, null,0, maxResults))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .toBlocking();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only suggestion URIs have a type. Any other URI throws, exactly as in query.
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * The provider is read-only: insert returns null, and delete and update report zero affected
     * rows.
     */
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

    /**
     * Short aliases for SearchManager suggestion column names. _ID is inherited from BaseColumns.
     */
    private static final class GlobalSearchEntry implements BaseColumns {
        static final String COLUMN_NAME = SearchManager.SUGGEST_COLUMN_TEXT_1;
        static final String COLUMN_DESC = SearchManager.SUGGEST_COLUMN_TEXT_2;
        static final String COLUMN_CARD_IMG = SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE;
        static final String COLUMN_IS_LIVE = SearchManager.SUGGEST_COLUMN_IS_LIVE;
        static final String COLUMN_DURATION = SearchManager.SUGGEST_COLUMN_DURATION;
        static final String COLUMN_CONTENT_TYPE = SearchManager.SUGGEST_COLUMN_CONTENT_TYPE;
        static final String COLUMN_RATING_STYLE = SearchManager.SUGGEST_COLUMN_RATING_STYLE;
        static final String COLUMN_RATING_SCORE = SearchManager.SUGGEST_COLUMN_RATING_SCORE;
        static final String COLUMN_PRODUCTION_YEAR = SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR;
        static final String COLUMN_VIDEO_WIDTH = SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH;
        static final String COLUMN_VIDEO_HEIGHT = SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT;
        static final String COLUMN_PURCHASE_PRICE = SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE;
        static final String COLUMN_RENTAL_PRICE = SearchManager.SUGGEST_COLUMN_RENTAL_PRICE;
        static final String COLUMN_AUDIO_CHANNEL_CONFIG = SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG;
        static final String COLUMN_ACTION = SearchManager.SUGGEST_COLUMN_INTENT_ACTION;
    }
}
