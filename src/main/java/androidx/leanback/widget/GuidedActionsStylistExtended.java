/*
 * Extends the leanback stylist to draw three extra row kinds, chosen by the exact class of the
 * action: text input, progress and header. getItemViewType maps the class to a view type,
 * onProvideItemLayoutId and onCreateViewHolder turn that type into a layout and a holder, and
 * onBindViewHolder hands the action to the matching holder. The text input holder keeps its
 * EditText and its GuidedActionTextInput in sync both ways, using flags so neither side's update
 * loops back. When a LeftKeyHandler is given, onCreateView wraps the layout's key interceptor so a
 * left press, or right in RTL, reaches that handler.
 */
package androidx.leanback.widget;

import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import by.a1.common.TvApplication;
import com.talnemex.leanback.R;
import com.talnemex.libcommonutils.ThreadUtils;
import com.talnemex.phoneformat.PhoneFormatHelper;
import com.talnemex.utils.ReflectionHelper;

public class GuidedActionsStylistExtended extends GuidedActionsStylist {
    /**
     * View type ids for the added rows; getItemViewType returns them and onProvideItemLayoutId and
     * onCreateViewHolder switch on them.
     */
    private static final int VIEW_TYPE_TEXT_INPUT = 2;
    private static final int VIEW_TYPE_PROGRESS = 3;
    private static final int VIEW_TYPE_HEADER = 4;

    /**
     * Reflection access to private fields of the base stylist and its layout, used by
     * bindLeftForBackInterceptor.
     */
    private static final ReflectionHelper<GuidedActionsStylist> REFLECTION_HELPER = new ReflectionHelper<>(GuidedActionsStylist.class);
    private static final ReflectionHelper<GuidedActionsRelativeLayout> LAYOUT_REFLECTION_HELPER = new ReflectionHelper<>(GuidedActionsRelativeLayout.class);
    /**
     * Description alphas are read once, when the class loads, from leanback dimension resources;
     * updateDescription picks one depending on whether the action is enabled.
     */
    private static final float ENABLED_DESCRIPTION_ALPHA = getFloatValue(androidx.leanback.R.dimen.lb_guidedactions_item_unselected_text_alpha);
    private static final float DISABLED_DESCRIPTION_ALPHA = getFloatValue(androidx.leanback.R.dimen.lb_guidedactions_item_disabled_text_alpha);

    /**
     * One phone formatter is shared by every text input holder this stylist creates and decides
     * when a phone field holds a complete number.
     */
    private final PhoneFormatHelper mPhoneHelper = new PhoneFormatHelper(TvApplication.Companion.getInstance());
    private final LeftKeyHandler mLeftKeyHandler;

    public interface LeftKeyHandler {
        void handleLeftKey();
    }

    public GuidedActionsStylistExtended(LeftKeyHandler leftKeyHandler) {
        mLeftKeyHandler = leftKeyHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The base view must be created first, because the interceptor is installed on the content
        // layout that it inflates.
        View root = super.onCreateView(inflater, container);
        if (mLeftKeyHandler != null) {
            bindLeftForBackInterceptor();
        }
        return root;
    }

    /**
     * Reads the private content view and its current key interceptor, then installs a wrapper that
     * lets the old interceptor handle the event first and otherwise consumes the release of the
     * left key.
     */
    private void bindLeftForBackInterceptor() {
        View contentView = (View) REFLECTION_HELPER.getFieldValue(this, "mContentView");
        if (contentView instanceof GuidedActionsRelativeLayout) {
            GuidedActionsRelativeLayout relativeLayout = (GuidedActionsRelativeLayout) contentView;
            GuidedActionsRelativeLayout.InterceptKeyEventListener oldInterceptor = (GuidedActionsRelativeLayout.InterceptKeyEventListener) LAYOUT_REFLECTION_HELPER.getFieldValue(relativeLayout, "mInterceptKeyEventListener");
            relativeLayout.setInterceptKeyEventListener(new GuidedActionsRelativeLayout.InterceptKeyEventListener() {
                @Override
                public boolean onInterceptKeyEvent(KeyEvent event) {
                    if (oldInterceptor.onInterceptKeyEvent(event)) {
                        return true;
                    }

                    // In right-to-left layouts the left direction maps to DPAD_RIGHT, so the key
                    // code is swapped.
                    int leftCode = KeyEvent.KEYCODE_DPAD_LEFT;
                    if (TvApplication.Companion.getInstance().isRtl()) {
                        leftCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                    }

                    // Key-down returns false and is not consumed here; only the release calls the
                    // handler.
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && event.getKeyCode() == leftCode
                            && mLeftKeyHandler != null) {
                        mLeftKeyHandler.handleLeftKey();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(GuidedAction item) {
        // Compares exact classes, so a subclass of one of these actions gets the base view type
        // and base layout.
        final Class<? extends GuidedAction> itemClass = item.getClass();

        if (itemClass == GuidedActionTextInput.class) {
            return VIEW_TYPE_TEXT_INPUT;
        }

        if (itemClass == GuidedActionProgress.class) {
            return VIEW_TYPE_PROGRESS;
        }

        if (itemClass == GuidedActionHeader.class) {
            return VIEW_TYPE_HEADER;
        }

        return super.getItemViewType(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return createTextInputViewHolder(parent);
        }

        if (viewType == VIEW_TYPE_PROGRESS) {
            return createProgressViewHolder(parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int onProvideItemLayoutId(int viewType) {
        // Text input rows reuse the stock leanback item layout; only the holder class differs.
        if (viewType == VIEW_TYPE_TEXT_INPUT) {
            return androidx.leanback.R.layout.lb_guidedactions_item;
        }

        if (viewType == VIEW_TYPE_PROGRESS) {
            return R.layout.guided_action_item_progress;
        }

        if (viewType == VIEW_TYPE_HEADER) {
            return R.layout.guided_action_header;
        }

        return super.onProvideItemLayoutId(viewType);
    }

    @Override
    protected void onEditingModeChange(ViewHolder vh, boolean editing, boolean withTransition) {
        super.onEditingModeChange(vh, editing, withTransition);
        if (editing) {
            EditText editText = vh.getEditableTitleView();
            if (editText != null) {
                Editable ed = editText.getText();
                if (ed != null) {
                    editText.setSelection(ed.length());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, GuidedAction action) {
        super.onBindViewHolder(vh, action);
        // Base binding runs first; the extra binding goes by exact class, as in getItemViewType,
        // so the cast to the holder created for that view type holds.
        if (action.getClass() == GuidedActionTextInput.class) {
            ((TextInputViewHolder) vh).bind((GuidedActionTextInput) action);
        } else if (action.getClass() == GuidedActionProgress.class) {
            ((ProgressViewHolder) vh).bind();
        }
    }

    private ViewHolder createTextInputViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(androidx.leanback.R.layout.lb_guidedactions_item, parent, false);
        return new TextInputViewHolder(view, mPhoneHelper);
    }

    private ViewHolder createProgressViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.guided_action_item_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    private static final class ProgressViewHolder extends ViewHolder {
        final ProgressBar mProgressBar;

        ProgressViewHolder(View v) {
            super(v);
            mProgressBar = v.findViewById(R.id.guidedactions_item_progress);
        }

        void bind() {
        }
    }

    /**
     * Binds one EditText row to a GuidedActionTextInput. Typed text flows out through mTextWatcher
     * into setTitleFromInput, and title changes flow back in through onActionTextChanged; mIgnore
     * marks writes made by this holder so the watcher skips them.
     */
    private static final class TextInputViewHolder extends GuidedActionsStylist.ViewHolder implements GuidedActionTextInput.OnActionTextListener {
        private final EditText mTitleView;
        private final View mContentView;
        private final TransformationMethod mDefaultTransformation;
        private PhoneFormatHelper mPhoneHelper;
        /**
         * True while this holder itself rewrites the EditText, so the watcher treats the change as
         * not typed by the user.
         */
        private boolean mIgnore = false;
        /**
         * Set from beforeTextChanged until afterTextChanged of a user edit; while set,
         * onActionTextChanged does not overwrite the field.
         */
        private boolean mInEditMode;
        /**
         * Tracks whether mTextWatcher is attached; the focus listener attaches it only while the
         * field has focus.
         */
        private boolean mHasWatcher;
        private GuidedActionTextInput mInputAction;
        private TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mIgnore) {
                    return;
                }
                mInEditMode = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards text only when at most one character was removed net. Deleting one
                // character gives before 1 and count 0, a difference of 1, and passes; replacing
                // three selected characters with one gives 3 minus 1 equals 2 and is skipped, and
                // afterTextChanged then puts the title back.
                if (mInputAction != null && !mIgnore && before - count <= 1) {
                    String newText = s == null? "" : s.toString();
                    mInputAction.setTitleFromInput(newText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIgnore) {
                    return;
                }

                // If the field now differs from the action's title, for example after a change
                // skipped above, the field is rewritten to the title under mIgnore so the watcher
                // does not react to its own write. An empty field is left empty.
                if (!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(), mAction.getTitle())) {
                    mIgnore = true;
                    s.clear();
                    s.append(mAction.getTitle());
                    mIgnore = false;
                }

                mInEditMode = false;
                String phone = mAction.getTitle() == null ? "" : mAction.getTitle().toString();
                // Once the text of a phone-class field is a valid phone number, the field submits
                // itself as if the IME action key had been pressed.
                boolean isPhoneSubmitted = (mInputAction.getEditInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE && mPhoneHelper.isValidPhone(phone);
                if (isPhoneSubmitted) {
                    emulateImeAction(mTitleView);
                }
            }
        };

        public TextInputViewHolder(View v, PhoneFormatHelper phoneHelper) {
            super(v);
            mTitleView = v.findViewById(androidx.leanback.R.id.guidedactions_item_title);
            mContentView = v.findViewById(androidx.leanback.R.id.guidedactions_item_content);
            mDefaultTransformation = mTitleView.getTransformationMethod();
            this.mPhoneHelper = phoneHelper;

            // With the watcher attached only while focused, text set while unfocused is never
            // reported as input. Losing focus also notifies the action and refreshes the hint and
            // description.
            mTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mHasWatcher == hasFocus) {
                        return;
                    }

                    if (hasFocus) {
                        mHasWatcher = true;
                        mTitleView.addTextChangedListener(mTextWatcher);
                    }
                    else {
                        mTitleView.removeTextChangedListener(mTextWatcher);
                        mHasWatcher = false;
                        if (mInputAction != null) {
                            mInputAction.notifyLostFocus();
                        }
                    }
                    updateDescription();
                }
            });
        }

        /**
         * Runs the field's editor action through ThreadUtils.postOnUiThread rather than inside the
         * watcher, and only if the field is focused. An IME action id of 0 falls back to
         * IME_ACTION_NEXT.
         */
        private void emulateImeAction(EditText view) {
            if (view == null || !view.isFocused()) return;
            final EditText v = view;
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int actionId = v.getImeActionId();
                    actionId = actionId == 0? EditorInfo.IME_ACTION_NEXT : actionId;
                    v.onEditorAction(actionId);
                }
            });
        }

        public void bind(GuidedActionTextInput action) {
            // Rebinding the same action only refreshes the view. A new action first detaches this
            // holder from the old one and removes the watcher.
            if (mInputAction == action) {
                onActionTextChanged();
                return;
            }

            if (mInputAction != null) {
                mInputAction.removeOnActionChangedListener(this);
                mTitleView.removeTextChangedListener(mTextWatcher);
                mHasWatcher = false;
            }
            mInputAction = action;

            int inputType = mInputAction.getEditInputType();
            // Phone and password fields get left-to-right text direction whatever the layout
            // direction.
            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE || isPasswordType(inputType)) {
                mTitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }

            if (isPasswordType(inputType)) {
                mTitleView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mTitleView.setTransformationMethod(mDefaultTransformation);
            }

            onActionTextChanged();
            mInputAction.setOnActionTextListener(this);
        }

        @Override
        public void onActionTextChanged() {
            // Does nothing while the row is not attached to a parent.
            if (mContentView == null || mContentView.getParent() == null) {
                return;
            }

            // mIgnore covers setText so an attached watcher does not send the title back as input.
            // During a user edit the field is not overwritten; afterTextChanged reconciles it
            // instead.
            mIgnore = true;
            if (!mInEditMode && isTextChanged(mInputAction.getTitle(), mTitleView.getText())) {
                mTitleView.setText(mInputAction.getTitle());
                if (mTitleView.getText() != null) {
                    mTitleView.setSelection(mTitleView.getText().length());
                }
            }

            updateDescription();

            mIgnore = false;
        }

        /**
         * Accepts the text password, web password and number password variations; every other
         * class, phone included, returns false.
         */
        private static boolean isPasswordType(int type) {
            int variation = type & InputType.TYPE_MASK_VARIATION;
            switch (type & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_TEXT:
                    return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                            || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                case InputType.TYPE_CLASS_NUMBER:
                    return variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                default:
                    return false;
            }
        }

        /**
         * Null and empty count as equal, so a null title does not rewrite an already empty field.
         */
        private boolean isTextChanged(CharSequence newText, CharSequence oldText) {
            if (TextUtils.isEmpty(newText) && TextUtils.isEmpty(oldText)) {
                return false;
            } else {
                return !TextUtils.equals(newText, oldText);
            }
        }

        private void updateDescription() {
            if (mContentView == null || mContentView.getParent() == null) {
                return;
            }

            // While focused the hint is cleared; otherwise the description serves as the hint.
            if (mHasWatcher) {
                mTitleView.setHint(null);
            } else {
                mTitleView.setHint(mInputAction.getDescription());
            }

            // A non-empty error replaces the description text and is drawn in the error color at
            // full alpha.
            boolean isError = !TextUtils.isEmpty(mInputAction.getError());
            if (isError) {
                mDescriptionView.setText(mInputAction.getError());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.text_input_error));
                mDescriptionView.setAlpha(1.0f);
            } else {
                mDescriptionView.setText(mInputAction.getDescription());
                mDescriptionView.setTextColor(ContextCompat.getColorStateList(mDescriptionView.getContext(), R.color.guided_action_description_color));
                mDescriptionView.setAlpha(mInputAction.isEnabled()? ENABLED_DESCRIPTION_ALPHA : DISABLED_DESCRIPTION_ALPHA);
            }

            // The description line shows for an error, while focused, or when the field has text;
            // an empty unfocused field shows only its hint.
            if (isError || mHasWatcher || !TextUtils.isEmpty(mTitleView.getText())) {
                mDescriptionView.setVisibility(View.VISIBLE);
            }
            else {
                mDescriptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads a resource value, resolving references, as a float. It runs during static
     * initialization, so the application instance must exist before this class loads.
     */
    private static float getFloatValue(int resId) {
        Resources resources = TvApplication.Companion.getInstance().getResources();
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        return value.getFloat();
    }
}
