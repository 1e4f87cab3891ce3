/*
 * Binds a stub page to a ConnectionView so the noInternet text view is shown or hidden from the
 * model's online flag. Two observations are kept: the model itself in slot 1 and its
 * ObservableBoolean online in slot 0, and each sets its own dirty bit when it signals.
 * executeBindings re-reads model.isOnline(), re-registers that boolean so a replaced observable is
 * followed, and passes the inverted value to ModelUtils.setVisibility. invalidateAll sets bit 0x4
 * so the constructor's first pass always runs.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnemex.utils.ModelUtils;
import com.talnemex.v3.view.ConnectionView;

public class PageStubBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final TextView noInternet;
    @Nullable
    private ConnectionView model;
    private long dirtyFlags = -1;

    public PageStubBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the count of observable slots: slot 0 for model.online and slot 1 for the
        // model.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.noInternet = (TextView) bindings[1];
        this.noInternet.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only the initial bit 0x4 is set; the 0x7 mask in executeBindings covers it, so
                // the visibility is computed on the first pass.
                dirtyFlags = 4;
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

            // 25 is the id this class maps to its model; any other id returns false.
            case 25 :
                setModel((ConnectionView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable ConnectionView model) {
        // The model goes in slot 1, matching case 1 in onFieldChange; slot 0 is filled later by
        // executeBindings with the online boolean.
        updateRegistration(1, model);
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public ConnectionView getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelOnline((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModel((ConnectionView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelOnline(ObservableBoolean ModelOnlineObj, int fieldId) {
        switch (fieldId) {
            // Only field id 0 is handled; it sets bit 0x1 so the next pass recomputes visibility
            // from the new value.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModel(ConnectionView ModelObj, int fieldId) {
        switch (fieldId) {
            // A model notice with field id 0 sets bit 0x2, which makes the next pass read
            // isOnline() again.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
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
            // Copying and zeroing the mask under the lock keeps hasPendingBindings false until a
            // new notice or setModel sets a bit.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableBoolean modelOnline = null;
        ConnectionView model = this.model;
        boolean modelOnlineInv = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (model != null) {
                    // read model.online
                    modelOnline = model.isOnline();
                }
                // Registering inside the pass moves slot 0 to whatever boolean the current model
                // returns, or clears it when the model or its online field is null.
                updateRegistration(0, modelOnline);

                // read (model.online != null) ? !model.online.get() : true
                modelOnlineInv = ((modelOnline != null) ? (!modelOnline.get()) : (true));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: online true gives modelOnlineInv false, so false is passed for noInternet;
            // a null model or a null boolean gives true.
            ModelUtils.setVisibility(this.noInternet, modelOnlineInv);
        }
    }
    // Inflate and Bind Methods
    @NonNull
    public static PageStubBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageStubBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PageStubBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talnemex.velcom.R.layout.page_stub, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PageStubBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageStubBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.page_stub, null, false), bindingComponent);
    }
    @NonNull
    public static PageStubBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageStubBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly layout/page_stub_0 is accepted; any other tag, including
        // null, throws RuntimeException.
        if (!"layout/page_stub_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PageStubBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model.online
        flag 1 (0x2L): model
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
