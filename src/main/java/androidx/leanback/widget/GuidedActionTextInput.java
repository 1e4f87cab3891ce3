/*
 * Holds a guided action whose title is edited as text, plus an error string, and lets a bound view
 * and outside code listen for changes. Changes made in code through setError and setTitle fire
 * OnActionTextListener so the row redraws. setTitleFromInput, fed by the view's own typing, fires
 * only OnTextInput, so typed text is not pushed back into the view. The builder copies whichever
 * input type was set into the other, and each listener kind holds a single listener that the next
 * setter replaces.
 */
package androidx.leanback.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class GuidedActionTextInput extends GuidedAction {
    /**
     * Preset input type bit sets; each one includes TYPE_TEXT_FLAG_NO_SUGGESTIONS.
     */
    public static final int TEXT_PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int NUMBER_PASSWORD_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int NAME_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int PHONE_INPUT_TYPE = InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    public static final int PROMO_INPUT_TYPE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    private OnTextInput mOnTextInputListener;
    private OnActionTextListener mOnActionTextListener;
    private OnLostFocus mOnLostFocusListener;
    private String mError;

    private GuidedActionTextInput() {
        //do nothing
    }

    /**
     * Returns early when the error is unchanged by TextUtils.equals, so repeated calls with the
     * same text do not redraw the row.
     */
    public void setError(@Nullable String error) {
        if (TextUtils.equals(error, mError)) {
            return;
        }
        mError = error;
        notifyActionChanged();
    }

    @Nullable
    public String getError() {
        return mError;
    }

    /**
     * Programmatic title changes notify the bound view so it can refresh the field, unlike
     * setTitleFromInput.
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
     * Takes text typed in the view. It updates the title without notifyActionChanged, so the view
     * that sent the text is not reset from it, and reports the text to the OnTextInput listener.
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

    public void setOnTextInputListener(OnTextInput onTextInputListener) {
        mOnTextInputListener = onTextInputListener;
    }

    public void setOnLostFocusListener(OnLostFocus onLostFocusListener) {
        mOnLostFocusListener = onLostFocusListener;
    }

    public void notifyLostFocus() {
        if (mOnLostFocusListener != null) {
            mOnLostFocusListener.onLostFocus();
        }
    }

    public void setOnActionTextListener(OnActionTextListener onActionTextListener) {
        mOnActionTextListener = onActionTextListener;
    }

    /**
     * Clears the listener only if it is the one currently held, so a holder that was rebound
     * elsewhere cannot detach the listener of the holder now bound to this action.
     */
    public void removeOnActionChangedListener(OnActionTextListener onActionTextListener) {
        if (mOnActionTextListener == onActionTextListener) {
            mOnActionTextListener = null;
        }
    }

    private void notifyActionChanged() {
        if (mOnActionTextListener != null) {
            mOnActionTextListener.onActionTextChanged();
        }
    }

    public static class Builder extends BuilderBase<GuidedActionTextInput.Builder> {
        private boolean mHasInputType;
        private boolean mHasEditInputType;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public GuidedActionTextInput.Builder inputType(int inputType) {
            mHasInputType = true;
            return super.inputType(inputType);
        }

        @Override
        public GuidedActionTextInput.Builder editInputType(int editInputType) {
            mHasEditInputType = true;
            return super.editInputType(editInputType);
        }

        public GuidedActionTextInput build() {
            GuidedActionTextInput action = new GuidedActionTextInput();
            applyValues(action);
            // If only one of the two input types was set, it is copied into the other so display
            // and editing use the same type; when both or neither were set, the values from
            // applyValues stand.
            if (mHasEditInputType && !mHasInputType) {
                action.mInputType = action.mEditInputType;
            }
            else if (mHasInputType && !mHasEditInputType) {
                action.mEditInputType = action.mInputType;
            }
            return action;
        }

    }

    public interface OnActionTextListener {
        void onActionTextChanged();
    }

    public interface OnTextInput {
        void onTextInput(String text);
    }

    public interface OnLostFocus {
        void onLostFocus();
    }
}
