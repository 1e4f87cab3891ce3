/*
 * Builds an ItemViewArg that picks a row layout for each list item by the item's exact class,
 * binding the item to the layout's model variable. Builder collects class-to-layout pairs and an
 * optional fallback, and build wraps them in InternalSelector.
 */
package com.talnemex.utils;

import android.support.annotation.LayoutRes;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.v3.items.NewProfileItem;
import com.talnemex.v3.items.ProfileItem;

import java.util.HashMap;

import me.tatarka.bindingcollectionadapter.ItemView;
import me.tatarka.bindingcollectionadapter.ItemViewArg;
import me.tatarka.bindingcollectionadapter.ItemViewSelector;

public class ViewSelectors {

    /**
     * ProfileItem rows use item_user_profile and NewProfileItem rows use item_user_new_profile; no
     * fallback layout is set.
     */
    public static final ItemViewArg<Object> ITEMS =
            new Builder<Object>()
                    .registerType(ProfileItem.class, R.layout.item_user_profile)
                    .registerType(NewProfileItem.class, R.layout.item_user_new_profile)
                    .build();

    private final static class InternalSelector<T> implements ItemViewSelector<T> {
        private final HashMap<Class, Integer> mMap;
        private int mDefaultLayout;

        @Override
        public int viewTypeCount() {
            // Counts only registered classes; a default layout is not added to the total.
            return mMap.size();
        }

        @Override
        public void select(ItemView itemView, int position, T t) {
            final Class aClass = t.getClass();
            // Lookup uses getClass, so a subclass of a registered type is not matched and goes to
            // the default; with no default, itemView is left unchanged.
            if (mMap.containsKey(aClass)) {
                final int layoutId = mMap.get(aClass);
                itemView.set(BR.model, layoutId);
            } else if (mDefaultLayout != -1) {
                itemView.set(BR.model, mDefaultLayout);
            }
        }

        private InternalSelector(HashMap<Class, Integer> map, int defaultResId) {
            mMap = map;
            mDefaultLayout = defaultResId;
        }
    }

    public static final class Builder<T> {
        private final HashMap<Class, Integer> mMap = new HashMap<>();
        private int mDefaultLayout = -1;

        public Builder<T> registerType(Class target, @LayoutRes int resId) {
            // Registering the same class twice keeps the later layout.
            mMap.put(target, resId);
            return this;
        }

        public Builder<T> setDefaultLayout(int defaultLayout) {
            mDefaultLayout = defaultLayout;
            return this;
        }

        @SuppressWarnings("unchecked")
        public ItemViewArg<T> build() {
            return (ItemViewArg<T>) ItemViewArg.of(new InternalSelector<>(mMap, mDefaultLayout));
        }
    }
}
