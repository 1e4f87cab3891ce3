/*
 * Wraps an item together with a transition bundle; the constructor stores only the item, ignores
 * the activity and view arguments, and leaves the bundle null.
 */
package com.talnemex.v3.items;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class TransitionItemWrapper<T> {
    public static final String SHARED_ELEMENT_NAME = "shared_element";
    private final T mItem;
    private final Bundle mTransitionBundle;

    @SuppressWarnings("unused")
    public TransitionItemWrapper(T item, Activity activity, View transitionView) {
        mItem = item;
        mTransitionBundle = null;
    }

    public Bundle getTransitionBundle() {
        return mTransitionBundle;
    }

    public T getItem() {
        return mItem;
    }

    public interface WithTransitionView {
        View getTransitionView();
    }
}
