/*
 * Extends the leanback GuidedActionsStylist with three extra action kinds: text input, progress
 * and header. Each kind gets its own view type and layout, and text input and progress also get
 * their own view holders. When a LeftKeyHandler is given, onCreateView wraps the content layout's
 * key interceptor so that releasing the left key (right key in RTL layouts) reaches that handler.
 * TextInputViewHolder keeps an EditText and its GuidedActionTextInput in step in both directions.
 * Typing reaches setTitleFromInput through a TextWatcher that is attached only while the field has
 * focus, and model changes come back through onActionTextChanged; the mIgnore flag stops each
 * direction from echoing into the other. The holder also shows either the error or the
 * description, masks password input, and fires an editor action once a phone-class field holds a
 * number the phone helper accepts.
 */
package android.support.v17.leanback.widget;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talnemex.app.TvApplication;
import com.talnemex.leanback.R;
import com.talnemex.libcommonutils.ThreadUtils;
import com.talnemex.phoneformat.PhoneFormatHelper;
import com.talnemex.utils.ReflectionHelper;

/**
 * GuidedActionsStylist that adds text input, progress and header items and an optional
 * handler for the left key (right key in RTL layouts).
 */
public class GuidedActionsStylistExtended  extends GuidedActionsStylist {

    /**
     * These ids are used by getItemViewType, onCreateViewHolder and onProvideItemLayoutId, so a
     * new type needs a branch in each. Header actions have no holder branch and are built by the
     * superclass from the header layout.
     */
    private static final int VIEW_TYPE_TEXT_INPUT = 2;
    private static final int VIEW_TYPE_PROGRESS = 3;
    private static final int VIEW_TYPE_HEADER = 4;
    /**
     * May be null, and then onCreateView installs no key interceptor.
     */
    private final LeftKeyHandler mLeftKeyHandler;

    /**
     * These helpers read private fields by their string names ("mContentView",
     * "mInterceptKeyEventListener"), so those names must match the real fields of the superclass
     * and the layout.
     */
    private final static ReflectionHelper<GuidedActionsStylist> REFLECTION_HELPER
            = new ReflectionHelper<GuidedActionsStylist>(GuidedActionsStylist.class);
    private final static ReflectionHelper<GuidedActionsRelativeLayout> LAYOUT_REFLECTION_HELPER
            = new ReflectionHelper<GuidedActionsRelativeLayout>(GuidedActionsRelativeLayout.class);

    /**
     * Both values are read once when the class loads, through getFloatValue, so the application
     * instance and its resources must already exist before this class is first touched.
     */
    private final static float ENABLED_DESCRIPTION_ALPHA
            = getFloatValue(R.dimen.lb_guidedactions_item_unselected_text_alpha);
    private final static float DISABLED_DESCRIPTION_ALPHA
            = getFloatValue(R.dimen.lb_guidedactions_item_disabled_text_alpha);


    /**
     * One helper per stylist, handed to every text input holder that this stylist creates.
     */
    private final PhoneFormatHelper mPhoneHelper;

    public GuidedActionsStylistExtended(LeftKeyHandler leftKeyHandler) {
        mPhoneHelper = new PhoneFormatHelper(TvApplication.getInstance());
        mLeftKeyHandler = leftKeyHandler;
    }

    /**
     * Reads the content view that the superclass stored and, if it is a
     * GuidedActionsRelativeLayout, replaces its intercept listener with a wrapper. The wrapper
     * delegates to the previous listener first and consumes a key itself only when that listener
     * declines. This must run after super.onCreateView, because the field is empty before then.
     */
    private void bindLeftForBackInterceptor() {
        final View contentView = (View) REFLECTION_HELPER.getFieldValue(this, "mContentView");
        if (contentView instanceof GuidedActionsRelativeLayout) {
            final GuidedActionsRelativeLayout view = (GuidedActionsRelativeLayout) contentView;
            final GuidedActionsRelativeLayout.InterceptKeyEventListener oldInterceptor
                    = (GuidedActionsRelativeLayout.InterceptKeyEventListener) LAYOUT_REFLECTION_HELPER.getFieldValue(view, "mInterceptKeyEventListener");
            view.setInterceptKeyEventListener(new GuidedActionsRelativeLayout.InterceptKeyEventListener() {
                @Override
                public boolean onInterceptKeyEvent(KeyEvent event) {
                    // Giving the earlier interceptor the first chance keeps whatever key handling
                    // the layout already had.
                    if (oldInterceptor.onInterceptKeyEvent(event)) {
                        return true;
                    }
                    int leftKey = KeyEvent.KEYCODE_DPAD_LEFT;

                    if (TvApplication.getInstance().isRtl())
                        leftKey = KeyEvent.KEYCODE_DPAD_RIGHT;

                    // Only ACTION_UP triggers the handler, so it runs once per press. Example in
                    // LTR: pressing DPAD_LEFT passes the down event through (false), and the up
                    // event calls handleLeftKey and returns true.
                    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == leftKey
                            && GuidedActionsStylistExtended.this.mLeftKeyHandler != null) {
                        GuidedActionsStylistExtended.this.mLeftKeyHandler.handleLeftKey();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private ViewHolder createProgressViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.guided_action_item_progress, parent, false);

        return new ProgressViewHolder(v);
    }

    private ViewHolder createTextInputViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.lb_guidedactions_item, parent, false);

        return new TextInputViewHolder(v, mPhoneHelper);
    }

    /**
     * Resolves the resource with reference resolution turned on and reads it as a float, so the
     * resource must hold a float value.
     */
    private static float getFloatValue(int resourceId) {
        Resources r = TvApplication.getInstance().getResources();
        TypedValue value = new TypedValue();
        r.getValue(resourceId, value, true);
        return value.getFloat();
    }

    @Override
    public int getItemViewType(GuidedAction action) {
        // Comparing exact classes rather than using instanceof means a subclass of any of these
        // actions falls back to the superclass view type.
        final Class actionClass = action.getClass();

        if (actionClass == GuidedActionTextInput.class) {
            return VIEW_TYPE_TEXT_INPUT;
        } else if (actionClass == GuidedActionProgress.class) {
            return VIEW_TYPE_PROGRESS;
        } else if (actionClass == GuidedActionHeader.class) {
            return VIEW_TYPE_HEADER;
        }
        return super.getItemViewType(action);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, GuidedAction action) {
        // The superclass binds the shared fields first; then the custom holder adds its own
        // binding. Header actions need nothing extra.
        super.onBindViewHolder(vh, action);
        if (action.getClass() == GuidedActionTextInput.class) {
            final TextInputViewHolder viewHolder = ((TextInputViewHolder) vh);
            viewHolder.bind((GuidedActionTextInput) action);
        } else if (action.getClass() == GuidedActionProgress.class) {
            final ProgressViewHolder viewHolder = ((ProgressViewHolder) vh);
            viewHolder.bind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View view = super.onCreateView(inflater, container);
        if (mLeftKeyHandler != null) {

            bindLeftForBackInterceptor();
        }
        return view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return createTextInputViewHolder(parent);
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            return createProgressViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void onEditingModeChange(ViewHolder vh, boolean editing, boolean withTransition) {
        super.onEditingModeChange(vh, editing, withTransition);
        // On entering edit mode the caret moves to the end of the existing text, so typing appends
        // to it.
        if (editing) {
            final EditText view = vh.getEditableTitleView();
            if (view != null) {
                final Editable editable = view.getText();
                if (editable != null) {
                    view.setSelection(editable.length());
                }
            }
        }
    }

    @Override
    public int onProvideItemLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return R.layout.lb_guidedactions_item;
        } else if (viewType == VIEW_TYPE_PROGRESS){
            return R.layout.guided_action_item_progress;
        } else if (viewType == VIEW_TYPE_HEADER){
            return R.layout.guided_action_header;
        }
        return super.onProvideItemLayoutId(viewType);
    }

    /**
     * Holder for text input actions. It registers itself as the action's OnActionTextListener, so
     * model-side changes to the title or the error refresh the view.
     */
    private final static class TextInputViewHolder extends ViewHolder
            implements GuidedActionTextInput.OnActionTextListener {
        private final EditText mTitleView;
        private final View mContentView;

        /**
         * Set while this holder writes into the EditText, so the watcher neither marks edit mode
         * nor forwards that text to the action.
         */
        private boolean mIgnore = false;


        private GuidedActionTextInput mInputAction;

        private TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mIgnore)
                    return;
                // Stays true from beforeTextChanged to afterTextChanged; while it is true,
                // onActionTextChanged does not overwrite the field.
                mInEditMode = true;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mInputAction != null && !mIgnore) {
                    // Here i1 is the number of characters replaced and i2 the number inserted.
                    // Deleting 5 characters and inserting none gives 5 > 1, so the change is not
                    // forwarded; afterTextChanged then puts the action's title back into the
                    // field, unless the field is now empty.
                    if(i1-i2 > 1) // Interpret as huge text input
                        return;
                    final String data = charSequence == null ?
                            "" :
                            charSequence.toString();
                    mInputAction.setTitleFromInput(data);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mIgnore)
                    return;
                // If the title differs from the field, for example because an onTextInput listener
                // reformatted it through setTitle, the field is rewritten to the title. Raising
                // mIgnore keeps clear and append from re-entering this watcher.
                if (!TextUtils.isEmpty(editable) && !TextUtils.equals(editable.toString(), mAction.getTitle())) {
                    mIgnore = true;
                    editable.clear();
                    editable.append(mAction.getTitle());
                    mIgnore = false;
                }
                mInEditMode = false;

                final String data = mAction.getTitle() == null ?
                        "" :
                        mAction.getTitle().toString();

                // TYPE_MASK_CLASS isolates the class bits, so auto-commit happens only for
                // phone-class fields whose current title passes isValidPhone.
                final boolean autoCommitable = (mInputAction.getEditInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE
                        && mPhoneHelper.isValidPhone(data);

                if(autoCommitable) {
                    emulateImeAction(mTitleView);
                }
            }
        };

        /**
         * Runs only on a focused view. The call goes through ThreadUtils.postOnUiThread instead of
         * running inside the watcher callback, and it falls back to IME_ACTION_NEXT when the field
         * declares no IME action.
         */
        private void emulateImeAction(final EditText view) {
            if (view != null && view.isFocused()) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int actionId = view.getImeActionId();
                        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                            actionId = EditorInfo.IME_ACTION_NEXT;
                        }

                        view.onEditorAction(actionId);
                    }
                });
            }
        }

        /**
         * Tracks whether mTextWatcher is attached, which matches the field's focus;
         * updateDescription reads it as "focused".
         */
        private boolean mHasWatcher;
        private PhoneFormatHelper mPhoneHelper;

        /**
         * Constructor for the ViewHolder.
         *
         * @param v The View that was inflated from the guided action item layout.
         */
        public TextInputViewHolder(View v, PhoneFormatHelper phoneFormatHelper) {
            super(v);
            mTitleView = (EditText) v.findViewById(R.id.guidedactions_item_title);
            mContentView = v.findViewById(R.id.guidedactions_item_content);
            mPhoneHelper = phoneFormatHelper;
            mTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Returning early on a repeated focus callback prevents adding the same
                    // watcher twice.
                    if (mHasWatcher == hasFocus) {
                        return;
                    }
                    if (hasFocus) {
                        // Attach input watcher
                        mHasWatcher = true;
                        mTitleView.addTextChangedListener(mTextWatcher);
                    } else {
                        // Detach input watcher
                        mTitleView.removeTextChangedListener(mTextWatcher);
                        mHasWatcher = false;
                        // The lost-focus listener is notified only after the watcher has been
                        // detached.
                        if (mInputAction != null) {
                            mInputAction.notifyLostFocus();
                        }
                    }
                    updateDescription();
                }
            });
        }

        /**
         * Treats null and empty as equal: isTextChanged(null, "") is false, so a null title does
         * not rewrite an empty field.
         */
        private boolean isTextChanged(CharSequence charSequence, CharSequence text) {
            if (TextUtils.isEmpty(charSequence) && TextUtils.isEmpty(text))
                return false;
            return !TextUtils.equals(charSequence, text);
        }

        /**
         * Unfocused, the description is shown as the field's hint. A non-empty error replaces the
         * description text and gets full alpha. Example: unfocused, empty field, no error means
         * the hint shows the description and the description view is GONE, so the text does not
         * appear twice.
         */
        private void updateDescription() {
            if (mContentView == null)
                return;
            // A view that is not yet attached to a parent is skipped.
            final View parent = (View) mContentView.getParent(); // Skip if not in view hierarchy
            if (parent == null)
                return;
            if (mHasWatcher) { // if has focus and thus has tail - remove hint to save place
                mTitleView.setHint(null);
            } else {
                mTitleView.setHint(mInputAction.getDescription());
            }

            final boolean hasError = !TextUtils.isEmpty(mInputAction.getError());

            if (hasError) {
                mDescriptionView.setText(mInputAction.getError());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.text_input_error));
                mDescriptionView.setAlpha(1);
            } else {
                mDescriptionView.setText(mInputAction.getDescription());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.guided_action_description_color));
                mDescriptionView.setAlpha(mInputAction.isEnabled() ? ENABLED_DESCRIPTION_ALPHA : DISABLED_DESCRIPTION_ALPHA);
            }

            if (!hasError && !mHasWatcher && TextUtils.isEmpty(mTitleView.getText())) {
                mDescriptionView.setVisibility(View.GONE);
            } else {
                mDescriptionView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Binding the same action again only refreshes the view. Switching to a new action first
         * unregisters from the old one and detaches the watcher, because this holder may be reused
         * for another action.
         */
        public void bind(GuidedActionTextInput action) {
            GuidedActionTextInput oldInputAction = mInputAction;
            if (oldInputAction == action) {
                onActionTextChanged();
                return;
            } else if (oldInputAction != null){
                oldInputAction.removeOnActionChangedListener(this);
                mTitleView.removeTextChangedListener(mTextWatcher);
                mHasWatcher = false;
            }
            mInputAction = action;

            final int inputType = mInputAction.getEditInputType();
            final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            // Example: TEXT class with the PASSWORD or WEB_PASSWORD variation, or NUMBER class
            // with NUMBER_PASSWORD, counts as a password. Password and phone fields are forced to
            // LTR; every other field inherits its direction.
            final boolean isPassword = (inputClass == InputType.TYPE_CLASS_TEXT
                    && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                    || (inputClass == InputType.TYPE_CLASS_NUMBER
                    && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            if (isPassword || inputClass == InputType.TYPE_CLASS_PHONE) {
                mTitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else {
                mTitleView.setTextDirection(View.TEXT_DIRECTION_INHERIT);
            }
            if (isPassword) {
                mTitleView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if (mTitleView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                mTitleView.setTransformationMethod(null);
            }
            // Text and description are synced before the holder registers as listener; mIgnore
            // inside onActionTextChanged keeps that setText from flowing back as input.
            onActionTextChanged();
            mInputAction.setOnActionTextListener(this);
        }

        private boolean mInEditMode;

        @Override
        public void onActionTextChanged() {
            if (mContentView == null)
                return;
            final View parent = (View) mContentView.getParent(); // Skip if not in view hierarchy
            if (parent == null)
                return;
            mIgnore = true;
            // While the user is mid-edit, the field is left alone; afterTextChanged reconciles it
            // with the title afterwards.
            if (!mInEditMode && isTextChanged(mInputAction.getTitle(), mTitleView.getText())) {
                mTitleView.setText(mInputAction.getTitle());
                if (mTitleView.getText() != null) {
                    // The caret moves to the end of the new text instead of staying where setText
                    // left it.
                    mTitleView.setSelection(mTitleView.getText().length());
                }
            }

            updateDescription();
            mIgnore = false;
        }
    }

    /**
     * Holder for progress actions. It keeps a reference to the progress bar found in its layout;
     * the shared binding is done by the superclass.
     */
    private final static class ProgressViewHolder extends ViewHolder {
        final ProgressBar mProgressBar;

        /**
         * Constructor for the ViewHolder.
         *
         * @param v The View that was inflated from the guided action item layout.
         */
        ProgressViewHolder(View v) {
            super(v);
            mProgressBar = (ProgressBar) v.findViewById(R.id.guidedactions_item_progress);
        }

        void bind() {
            //NOP
        }
    }


    /**
     * Passed to the stylist's constructor and called from the wrapped key interceptor when the
     * left key is released.
     */
    public interface LeftKeyHandler {
        /**
         * Called when the left key (right key in RTL layouts) is released in the actions list.
         */
        void handleLeftKey();
    }
}
