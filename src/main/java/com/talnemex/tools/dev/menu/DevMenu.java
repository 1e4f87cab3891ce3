/*
 * Holds the single app-wide developer menu. Categories are created on demand by key and returned
 * sorted by their order value, and a stored boolean preference decides whether the menu may open.
 * Changing that preference sends an ACTION_STATUS_CHANGED local broadcast. show() starts the
 * configured menu activity from the activity given by LastStartedActivityLink, but only while the
 * menu is enabled.
 */
package com.talnemex.tools.dev.menu;

import android.app.Activity;
import android.content.Intent;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.TvPreference;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DevMenu {
    /**
     * Action of the local broadcast sent each time the enabled preference changes, so screens can
     * react when the menu is switched on or off.
     */
    public static final String ACTION_STATUS_CHANGED = "action_dev_menu_status_changed";



    /**
     * Sort positions of the kind CATEGORY_COMPARATOR compares: a lower value sorts earlier, so 0
     * comes before 1 through 4.
     */
    public static final int ORDER_GENERAL = 0;

    public static final int ORDER_DEVICE = 1;

    public static final int ORDER_LOG = 2;

    public static final int ORDER_PLAYER = 3;

    public static final int ORDER_AD = 4;

    public static final String CATEGORY_GENERAL = "general";

    public static final String CATEGORY_DEVICE = "device";

    public static final String CATEGORY_LOG = "log";

    public static final String CATEGORY_PLAYER = "player";

    public static final String CATEGORY_AD = "advertisement";

    
    /**
     * Sorts categories by ascending order value. The explicit three-way test returns -1, 0 or 1
     * without subtracting, so extreme ints cannot overflow; for example orders 1 and 3 give -1.
     */
    private static final Comparator<DevCategory> CATEGORY_COMPARATOR = new Comparator<DevCategory>() {
        @Override
        public int compare(final DevCategory category, final DevCategory otherCategory) {
            // This call resolves to the private int overload below, not back to this method.
            return compare(category.getOrder(), otherCategory.getOrder());
        }

        private int compare(final int order, final int otherOrder) {
            return order < otherOrder ? -1 : (order == otherOrder ? 0 : 1);
        }
    };
    private static final String PREF_DEV_MENU_ENABLED = "pref_dev_menu_enabled";

    /**
     * Maps a category key to its single shared instance; getCategory fills it lazily.
     */
    private final HashMap<String, DevCategory> mCategoryHashMap = new HashMap<>();

    /**
     * Persisted under PREF_DEV_MENU_ENABLED; every change notifies listeners through the broadcast
     * below.
     */
    private final BooleanPreference mPreferenceEnabled = new BooleanPreference(PREF_DEV_MENU_ENABLED, new TvPreference.OnPreferenceChangedListener() {
        @Override
        public void onPreferenceChanged() {
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
        }
    });

    private static DevMenu sInstance;

    /**
     * Activity that show() launches; it can be replaced, or set to null, which makes show() do
     * nothing.
     */
    private Class<? extends Activity> mMenuActivityClass = DevMenuActivity.class;

    private DevMenu() {
    }

    public static DevMenu getInstance() {
        // Created lazily on the first call, and the same instance is returned afterwards.
        if (sInstance == null) {
            sInstance = new DevMenu();
        }
        return sInstance;
    }

    public DevCategory getCategory(final String key) {
        DevCategory category = mCategoryHashMap.get(key);
        // An unknown key creates and stores an empty category, so repeated calls with one key
        // return the same object.
        if (category == null) {
            category = new DevCategory();
            mCategoryHashMap.put(key, category);
        }
        return category;
    }

    public Collection<DevCategory> getCategories() {
        // Copies the map values before sorting, so the caller gets a fresh list and the map is not
        // changed. Categories with equal order keep HashMap iteration order, which is unspecified.
        final List<DevCategory> categories = new ArrayList<>(mCategoryHashMap.values());
        Collections.sort(categories, CATEGORY_COMPARATOR);
        return categories;
    }

    public BooleanPreference getPreferenceEnabled() {
        return mPreferenceEnabled;
    }

    public boolean isDevMenuEnabled() {
       return mPreferenceEnabled.getValue();
    }

    public void setMenuActivityClass(final Class<? extends Activity> menuActivityClass) {
        mMenuActivityClass = menuActivityClass;
    }

    public void show() {
        final Activity activity = LastStartedActivityLink.getActivity();
        // Each condition must hold or the call silently does nothing: an activity must exist and
        // not be finishing, a target class must be set, and the menu must be enabled.
        if (activity != null && !activity.isFinishing() && mMenuActivityClass != null && mPreferenceEnabled.getValue()) {
            // The Intent is built from an Activity context, so starting it needs no new-task flag.
            final Intent intent = new Intent(activity, mMenuActivityClass);
            activity.startActivity(intent);
        }
    }
}
