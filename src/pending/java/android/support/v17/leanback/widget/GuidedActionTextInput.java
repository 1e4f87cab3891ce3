package android.support.v17.leanback.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * Text-entry action: keeps the typed text as its title and tells separate listeners about text
 * typed by the user, about title or error changes made in code, and about lost focus.
 */
public class GuidedActionTextInput extends GuidedAction {

    public static final int PHONE_INPUT_TYPE = 524291;
    public static final int PROMO_INPUT_TYPE = 528481;
    public static final int NAME_INPUT_TYPE = 524385;
    public static final int TEXT_PASSWORD_INPUT_TYPE = 524417;
    public static final int NUMBER_PASSWORD_INPUT_TYPE = 524306;

    private OnTextInput mOnTextInputListener;
    private OnLostFocus mOnLostFocusListener;
    private String mError;

    private OnActionTextListener mOnActionTextListener;
    /**
     * Only one OnActionTextListener is held, so binding the action to a second holder replaces the
     * first one.
     */
    private void notifyActionChanged() {
        if (mOnActionTextListener != null) {
            mOnActionTextListener.onActionTextChanged();
        }
    }



    public String getError() {
        return mError;
    }

    public void notifyLostFocus() {
        if (mOnLostFocusListener != null) {
            mOnLostFocusListener.onLostFocus();
        }
    }

    /**
     * Clears the listener only if it is the one registered now, so a holder that was rebound
     * elsewhere cannot detach the listener that replaced it.
     */
    public void removeOnActionChangedListener(OnActionTextListener onActionTextListener){
        if (mOnActionTextListener == onActionTextListener) {
            mOnActionTextListener = null;
        }
    }

    /**
     * Setting an equal value (two nulls count as equal) notifies nobody, so listeners see only
     * real changes.
     */
    public void setError(String error) {
        if (TextUtils.equals(error, mError)) {
            return;
        }
        mError = error;
        notifyActionChanged();
    }

    public void setOnActionTextListener(OnActionTextListener listener) {
        mOnActionTextListener = listener;
    }

    public void setOnLostFocusListener(OnLostFocus onLostFocusListener) {
        mOnLostFocusListener = onLostFocusListener;
    }

    public void setOnTextInputListener(OnTextInput onTextInputListener) {
        mOnTextInputListener = onTextInputListener;
    }

    /**
     * Title changes made in code notify the bound view so it can redraw. Equal titles are ignored.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.equals(title, getTitle())) {
            return;
        }
        super.setTitle(title);
        notifyActionChanged();
    }

    /**
     * Internal function to keep actual text
     * @param title
     */
    public void setTitleFromInput(String title) {
        if (TextUtils.equals(title, getTitle())) {
            return;
        }
        super.setTitle(title);
        if (mOnTextInputListener != null) {
            mOnTextInputListener.onTextInput(title);
        }
    }

    /**
     * Private so that instances are made only through Builder.
     */
    private GuidedActionTextInput() {
        super();
    }

    public interface OnTextInput{
        void onTextInput(String text);
    }
    public interface OnActionTextListener {
        void onActionTextChanged();
    }

    public interface OnLostFocus {

        void onLostFocus();
    }

    public static class Builder extends BuilderBase<Builder> {

        private boolean mHasEditInputType;
        private boolean mHasInputType;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Builds the action. If only one of the input type and the edit input type
         * was set, the other one takes the same value.
         *
         * @return A new GuidedActionTextInput initialized with the values passed to this builder.
         */
        public GuidedActionTextInput build() {
            GuidedActionTextInput action = new GuidedActionTextInput();
            applyValues(action);
            if (mHasEditInputType && !mHasInputType) {
                action.mInputType = action.mEditInputType;
            } else if (mHasInputType && !mHasEditInputType) {
                action.mEditInputType = action.mInputType;
            }
            return action;
        }


        /**
         * Sets the input type for user editable text on the action.
         * This allows the text input method to make use of hints
         * about the type of text being edited.
         * @param editInputType Input type from {@link android.text.InputType}.
         * @return This object for method chaining
         * @see android.widget.EditText#setInputType(int)
         */
        public Builder editInputType(int editInputType) {
            // Recorded so build() can tell that this type was set explicitly.
            mHasEditInputType = true;
            super.editInputType(editInputType);
            return this;
        }

        /**
         * @see android.widget.EditText#setInputType(int)
         * @param inputType Input type from {@link android.text.InputType}.
         * @return This object for method chaining
         */
        public Builder inputType(int inputType) {
            // Recorded so build() can tell that this type was set explicitly.
            mHasInputType = true;
            super.inputType(inputType);
            return this;
        }
    }
}
