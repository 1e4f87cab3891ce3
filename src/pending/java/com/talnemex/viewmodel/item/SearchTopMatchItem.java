/*
 * Wraps one search result view item together with the search widget view model for binding. On
 * click it passes the wrapped item's underlying item, with null as the second argument, to a
 * default set of click handlers.
 */
package com.talnemex.viewmodel.item;

import com.talnemex.v3.core.handlers.ItemClickHandlers;
import com.talnemex.v3.view.items.ItemViewBase;
import com.talnemex.viewmodel.BaseViewModel;
import com.talnemex.viewmodel.SearchWidgetViewModel;

public class SearchTopMatchItem <T extends ItemViewBase> extends BaseViewModel {

    private final T mItem;
    private final SearchWidgetViewModel mSearchWidget;
    /**
     * Each instance builds its own default handler set.
     */
    private final ItemClickHandlers mItemClickHandlers = ItemClickHandlers.createDefault();

    public SearchTopMatchItem(SearchWidgetViewModel searchWidget, T item) {
        mSearchWidget = searchWidget;
        mItem = item;
    }

    public T getItem() {
        return mItem;
    }

    public SearchWidgetViewModel getSearchWidget() {
        return mSearchWidget;
    }

    public void onClick() {
        mItemClickHandlers.onItemClick(mItem.getItem(), null);
    }
}
