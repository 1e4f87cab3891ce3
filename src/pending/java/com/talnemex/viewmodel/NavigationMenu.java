/*
 * Keeps one process-wide registry of navigation drawer entries, built from catalog segment pages
 * and exposed for data binding. The constructor seeds the built-in icons, registers for
 * segment-loaded callbacks and starts one subscription. Each page list it receives becomes entries
 * keyed by a hash of the segment uid and indexed by a page id from PageManager, then a menuItems
 * change is notified. Views call inflateMenuItems to add or update NavigationView items in
 * priority order, showPageFromMenu to open a tapped item's page, and setCurrentPage or
 * getItemByPageId to map page ids back to menu items.
 */
package com.talnemex.viewmodel;

import android.app.Activity;
import androidx.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.talnemex.app.Page;
import by.a1.common.TvApplication;
import com.talnemex.data.PageData;
import com.talnemex.handlers.CatalogSegmentsManager;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.textdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NavigationMenu extends BaseViewModel {

    /**
     * One menu item: its menu id, the page action and arguments handed to PageManager, display
     * title and icon, sort priority and a visibility flag. After construction, args change only
     * through registerMenuPage and visible through registerMenuPage or setVisible.
     */
    public static final class Entry implements Comparable<Entry> {
        @Nullable
        private Bundle args;
        private final String page;
        private final String title;
        private final Drawable icon;
        private final int id;
        private final int priority;
        private boolean visible;

        private Entry(int id, String page, String title, boolean visible, Drawable icon, int priority, Bundle args) {
            this.page = page;
            this.args = args;
            this.title = title;
            this.visible = visible;
            this.icon = icon;
            this.priority = priority;
            this.id = id;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public String getTitle() {
            return title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getPage() {
            return page;
        }

        @Nullable
        public Bundle getPageArgs() {
            return args;
        }

        @Override
        public int compareTo(@NonNull Entry lhs) {
            // Lower priority sorts first, so segment pages keep their list order (0, 1, 2 and so
            // on) and entries registered through the public overload, at priority 100, come after
            // them.
            return priority - lhs.priority;
        }
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NavigationMenu sInstance;

    private final HashMap<String, Integer> mBuildInIcons = new HashMap<>();
    /**
     * Primary store of every entry, keyed by menu id; getMenuItems and showPageFromMenu read from
     * here.
     */
    private final HashMap<Integer, Entry> mEntryById = new HashMap<>();
    /**
     * Secondary index from page id to entry; several page ids may point at one entry, as the tv
     * segment does.
     */
    private final HashMap<String, Entry> mEntryByPageId = new HashMap<>();
    private Subscription mPagesSubscription;
    /**
     * Starts another load when the segments manager reports new segments; loadPagesIfNeeded
     * ignores this while a subscription is still open.
     */
    private final CatalogSegmentsManager.OnSegmentsLoadedListener mOnSegmentsLoaded =
            new CatalogSegmentsManager.OnSegmentsLoadedListener() {
        @Override
        public void onSegmentsLoaded() {
            loadPagesIfNeeded();
        }
    };
    /**
     * Page id last passed to setCurrentPage; while null, getCurrentPageEntry looks up a null key
     * and gets null unless one was mapped.
     */
    private String mCurrentPage;

    public static NavigationMenu getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationMenu();
        }
        return sInstance;
    }

    protected NavigationMenu() {
        mBuildInIcons.put(Page.PROMO, R.drawable.ic_menu_promo);
        mBuildInIcons.put(Page.EPG, R.drawable.ic_menu_epg);
        mBuildInIcons.put(Page.TV, R.drawable.ic_menu_live_tv);
        mBuildInIcons.put(Page.MOVIES, R.drawable.ic_menu_movies);
        mBuildInIcons.put(Page.SERIALS, R.drawable.ic_menu_serials);

        // Registering before the first load means segments that arrive later still reach addPages.
        CatalogSegmentsManager.INSTANCE.registerOnPagesLoadedListener(mOnSegmentsLoaded);
        loadPagesIfNeeded();
    }

    private void loadPagesIfNeeded() {
        // A non-null subscription means a load is in flight, so repeated callbacks don't start
        // parallel loads.
        if (mPagesSubscription == null) {
            mPagesSubscription = CatalogSegmentsManager.INSTANCE.getSegments()
                    .subscribe(new Action1<List<PageData>>() {
                        @Override
                        public void call(List<PageData> segmentPages) {
                            // Pages are added before the subscription is dropped. On error nothing
                            // is added, but the field is still cleared so the next segments
                            // callback can try again.
                            addPages(segmentPages);
                            dropPagesSubscription();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dropPagesSubscription();
                        }
                    });
        }
    }

    /**
     * The null check turns a second call into a no-op.
     */
    private void dropPagesSubscription() {
        if (mPagesSubscription != null) {
            mPagesSubscription.unsubscribe();
            mPagesSubscription = null;
        }
    }

    private void addPages(List<PageData> segmentPages) {
        // Priority follows list position, so the first page gets 0 and sorts first.
        int priority = 0;
        for (PageData data : segmentPages) {
            Bundle args = new Bundle();
            args.putParcelable("item", data);
            // The menu id is the uid's hashCode, so reloading the same segment finds the existing
            // entry and only updates its args and visibility; title, icon and priority stay from
            // the first load.
            int pageId = data.getUid().hashCode();

            String title = data.getName();
            String page = CatalogSegmentsManager.INSTANCE.getPageAction(data);
            // Lookups use the page id PageManager derives from this action and these args, which
            // need not equal the raw action string.
            String pageId2 = PageManager.getInstance().getPageId(page, args);
            Drawable icon = getPageIcon(data);
            registerMenuPage(pageId, page, pageId2, title, true, icon, priority++, args);
            // The tv segment also answers to Page.TV, so getItemByPageId(Page.TV) returns this
            // segment's menu id.
            if (TextUtils.equals("tv", data.getUid())) {
                registerAuxMenuPage(Page.TV, pageId);
            }
        }
        // One change notification per batch, after all entries are registered.
        notifyPropertyChanged(BR.menuItems);
    }

    @Nullable
    private Drawable getPageIcon(PageData data) {
        Drawable icon = null;
        String page = CatalogSegmentsManager.INSTANCE.getPageAction(data);
        if (mBuildInIcons.containsKey(page)) {
            icon = getPredefinedPageIcon(page);
        } else {
            String title = data.getName();

            if (!TextUtils.isEmpty(title)) {
                icon = getIconFromTitle(title);
            }
        }
        return icon;
    }

    @Nullable
    private Drawable getPredefinedPageIcon(@NonNull String page) {
        // Only reached after containsKey, so the map holds a value for this page.
        int iconId = mBuildInIcons.get(page);
        return getResource().getDrawable(iconId);
    }

    @Nullable
    private Drawable getIconFromTitle(@NonNull String title) {
        // An empty title gives a blank square; otherwise the icon shows the first character in
        // upper case, so "movies" becomes "M".
        if (title.isEmpty()) {
            title = " ";
        } else {
            title = title.substring(0, 1).toUpperCase();
        }
        return TextDrawable.builder(TvApplication.getInstance())
                .beginConfig()
                .fontSizeRes(R.dimen.text_small)
                .textColorRes(R.color.button_menu_text)
                .size(R.dimen.menu_item_icon_size, R.dimen.menu_item_icon_size)
                .bold()
                .withBorderRes(R.dimen.navigation_drawer_border_width)
                .backgroundColorRes(R.color.white_transparent)
                .endConfig()
                .buildRect(title);
    }

    /**
     * Public entry point for pages outside the segment list: no title, icon or args, priority 100,
     * and the page string doubles as its page id.
     */
    public void registerMenuPage(int id, String page, boolean visible) {
        registerMenuPage(id, page, null, visible, null, null);
    }

    /**
     * Adds the alias only when an entry with that menu id already exists; otherwise nothing is
     * indexed.
     */
    private void registerAuxMenuPage(String pageId, int id) {
        Entry entry = mEntryById.get(id);
        if (entry != null) {
            mEntryByPageId.put(pageId, entry);
        }
    }

    private void registerMenuPage(int id, String page, String title,
            boolean visible, Drawable icon, Bundle args) {
        registerMenuPage(id, page, page, title, visible, icon, 100, args);
    }

    private void registerMenuPage(int id, String page, String pageId, String title,
            boolean visible, Drawable icon, int priority, Bundle args) {
        Entry entry = mEntryById.get(id);
        if (entry == null) {
            entry = new Entry(id, page, title, visible, icon, priority, args);
            mEntryById.put(id, entry);
            // The page id is indexed only on first registration. A repeat call for the same id
            // refreshes args and visibility but leaves the index unchanged.
            registerAuxMenuPage(pageId, id);
        } else {
            entry.args = args;
            entry.setVisible(visible);
        }
    }

    public boolean showPageFromMenu(Activity activity, int itemId) {
        Entry entry = mEntryById.get(itemId);
        // False when the id isn't registered; otherwise whatever PageManager.showPage returns.
        return entry != null && PageManager.getInstance().showPage(activity, entry.page, entry.args);
    }

    public int getItemByPageId(String page) {
        Entry entry = mEntryByPageId.get(page);
        // Returns 0 when no entry is mapped to that page id.
        return entry != null ? entry.id : 0;
    }

    @Bindable
    public String getCurrentPage() {
        return mCurrentPage;
    }

    public Entry getCurrentPageEntry() {
        return mEntryByPageId.get(mCurrentPage);
    }

    @Bindable
    public List<Entry> getMenuItems() {
        // Builds a new sorted list on every call, so sorting it never touches the maps.
        ArrayList<Entry> result = new ArrayList<>(mEntryById.values());
        Collections.sort(result);
        return result;
    }

    public void setCurrentPage(String page) {
        mCurrentPage = page;
        notifyPropertyChanged(BR.currentPage);
    }

    public void inflateMenuItems(NavigationView navigationView) {
        final Menu menu = navigationView.getMenu();
        List<Entry> menuEntries = getMenuItems();
        // Items already in the menu are updated instead of added again, so this can run again
        // after new pages load.
        for (int i = 0, count = menuEntries.size(); i < count; i++) {
            final Entry entry = menuEntries.get(i);
            initMenuItem(menu, entry.id, entry.visible, entry.priority, entry.title, entry.icon);
        }

        // Hidden placeholder item added after the page entries
        initMenuItem(menu, R.id.nav_hidden_item, false, 1, "", null);
    }

    private void initMenuItem(Menu menu, int id, boolean visible, int priority, String title, Drawable icon) {
        final MenuItem oldItem = menu.findItem(id);
        if (oldItem != null) {
            // An existing item keeps its title, icon and order; only visibility and checkability
            // are set.
            oldItem.setVisible(visible).setCheckable(true);
        } else {
            // New items go into the content pages group, with the entry priority as their menu
            // order.
            final MenuItem item = menu.add(R.id.content_pages_group, id, priority, title);
            item.setIcon(icon).setVisible(visible).setCheckable(true);
        }
    }
}
