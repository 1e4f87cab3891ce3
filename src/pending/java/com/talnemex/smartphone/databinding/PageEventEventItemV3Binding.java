/*
 * Binds one event row layout to an EventItemView. It fills the channel, full date, time and icon
 * views from the model's getters and hides the channel view when the channel name is empty. A
 * click anywhere on the root calls model.toggleReminder(). Pending work is kept in a bit mask:
 * setModel and model change notices set 0x1, invalidateAll sets 0x2, and executeBindings takes and
 * clears the mask under the object lock before touching any view. The static inflate and bind
 * methods are the entry points, and each ends in the constructor, which maps the five views and
 * schedules a first full pass.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.items.EventItemView;
import com.talnemex.widgets.BaseImageView;

public class PageEventEventItemV3Binding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final TextView channel;
    @NonNull
    public final TextView fulldate;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    private final BaseImageView icon;
    @NonNull
    public final TextView time;
    @Nullable
    private EventItemView model;
    @Nullable
    private final View.OnClickListener callback;
    /**
     * Bit mask of pending work, read and written only under this object's lock; the -1 start value
     * is overwritten by invalidateAll at the end of the constructor, so the first pass sees just
     * the 0x2 initial bit.
     */
    private long dirtyFlags = -1;

    public PageEventEventItemV3Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The array holds five views; as the casts below show, index 0 is the root, 1 the full
        // date, 2 the time, 3 the channel and 4 the icon.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.channel = (TextView) bindings[3];
        this.channel.setTag(null);
        this.fulldate = (TextView) bindings[1];
        this.fulldate.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.icon = (BaseImageView) bindings[4];
        this.icon.setTag(null);
        this.time = (TextView) bindings[2];
        this.time.setTag(null);
        setRootTag(root);
        // A single listener with source id 1 is made here and reused for the life of the binding;
        // it routes clicks to _internalCallbackOnClick.
        callback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning instead of OR-ing drops any pending model bit, but 0x2 alone still
                // passes the 0x3 mask in executeBindings, so every view is refreshed anyway.
                dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {

            // 25 is the variable id this class treats as its model, the same id setModel reports
            // through notifyPropertyChanged; any other id returns false and leaves the binding
            // unchanged.
            case 25 :
                setModel((EventItemView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable EventItemView model) {
        // Registering under slot 0 moves observation to the new model, so its later change notices
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public EventItemView getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((EventItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(EventItemView ModelObj, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the model dirty; notices for any other field id return false
            // and cause no rebind.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask in one locked step means a change that arrives while
            // views are being written sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String modelTime = null;
        String modelChannel = null;
        String modelFullDate = null;
        Drawable modelHitIcon = null;

        EventItemView model = this.model;
        boolean modelChannelNotEmpty = false;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model the four locals stay null, so null is passed to every text
                // view and the icon, and the empty check below hides the channel view.
                if (model != null) {
                    // read model.time
                    modelTime = model.getTime();
                    // read model.channel
                    modelChannel = model.getChannelName();
                    // read model.fullDate
                    modelFullDate = model.getFullDate();
                    // read model.hitIcon
                    modelHitIcon = model.getHitIcon();
                }

                // read !TextUtils.isEmpty(model.channel)
                modelChannelNotEmpty = !TextUtils.isEmpty(modelChannel);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.channel, modelChannel);
            ModelUtils.setVisibility(this.channel, modelChannelNotEmpty);
            TextViewBindingAdapter.setText(this.fulldate, modelFullDate);
            ImageViewBindingAdapter.setImageDrawable(this.icon, modelHitIcon);
            TextViewBindingAdapter.setText(this.time, modelTime);
        }
        // The listener is attached only on the initial bit; it reads this.model at click time, so
        // swapping the model needs no reattaching.
        if ((dirtyFlags & 0x2L) != 0) {
            this.root.setOnClickListener(callback);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        EventItemView model = this.model;

        // A click with no model bound does nothing; sourceId is not checked because this class
        // creates only the one callback.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {
            model.toggleReminder();
        }
    }
    // Inflate and Bind Methods
    @NonNull
    public static PageEventEventItemV3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageEventEventItemV3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PageEventEventItemV3Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talnemex.velcom.R.layout.page_event_event_item_v3, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PageEventEventItemV3Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageEventEventItemV3Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.page_event_event_item_v3, null, false), bindingComponent);
    }
    @NonNull
    public static PageEventEventItemV3Binding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageEventEventItemV3Binding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly layout/page_event_event_item_v3_0 is accepted; any other tag,
        // including null, throws RuntimeException before the constructor runs.
        if (!"layout/page_event_event_item_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PageEventEventItemV3Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
