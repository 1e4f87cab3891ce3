/*
 * Holds the text and visibility of an input field apart from its view, and pushes them to the view
 * on attach and whenever they change. Edits from the view pass through formatText. The normalized
 * text is stored, any error is cleared, the view is refilled only when formatting altered the
 * input, and the change listener fires. Text set from code goes to the view without notifying that
 * listener.
 */
package com.talnemex.v3.presenter;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.talnemex.mvp.MvpPresenter;
import by.a1.common.utils.TextInput;

public class TextInputPresenter extends MvpPresenter<TextInput.View> implements com.talnemex.v3.contract.TextInput.Presenter {
    /**
     * setText and the default formatText both store an empty string instead of null.
     */
    private String mText = "";
    private boolean mVisible = true;
    private final OnTextChangedListener mOnTextChangedListener;
    private OnEditCompleteListener mOnEditCompleteListener;

    public interface OnTextChangedListener {
        void onTextChanged();
    }

    public interface OnEditCompleteListener {
        void onEditComplete();
    }

    public TextInputPresenter(final OnTextChangedListener onTextChangedListener) {
        mOnTextChangedListener = onTextChangedListener;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        // Empty text is not pushed, so the view keeps whatever it shows; visibility is reapplied
        // on every attach.
        if (!TextUtils.isEmpty(mText)) {
            showText(mText);
        }
        updateViewVisibility();
    }

    @Override
    public void onTextChanged(final String newText) {
        final String resultText = formatText(newText);
        // Example with a subclass that upper-cases input: typing "ab" formats to "AB",
        // changedInCycle is true, mText becomes "AB" and the view is rewritten. The "AB" event
        // caused by that rewrite then passes both tests and returns early, which prevents a loop.
        final boolean changedInCycle = !TextUtils.equals(newText, resultText);
        final boolean isNotChanged = TextUtils.equals(resultText, mText);
        if (!changedInCycle && isNotChanged) return;

        mText = resultText;
        if (getView() != null) {
            // A real edit clears any shown error before the listener runs.
            getView().showError(null);
            if (changedInCycle) {
                getView().showText(resultText);
            }
        }
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged();
        }
    }

    @Override
    public void onEditComplete() {
        if (mOnEditCompleteListener != null) {
            mOnEditCompleteListener.onEditComplete();
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mText);
    }

    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(mText);
    }


    public String getText() {
        return mText;
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            updateViewVisibility();
        }
    }

    private void updateViewVisibility() {
        if (getView() != null) {
            if (mVisible) {
                getView().show();
            } else {
                getView().hide();
            }
        }
    }

    public void clean() {
        setText("");
    }

    public void setText(final String text) {
        // Null is not equal to an empty mText, so setText(null) still stores "" and pushes it to
        // the view.
        if (TextUtils.equals(text, mText)) return;
        mText = text == null ? "" :text;
        showText(mText);
    }

    protected void showText(final String text) {
        if (getView() != null) {
            getView().showText(text);
        }
    }

    public void setError(@StringRes final int errorRes) {
        if (getView() != null) {
            getView().showError(errorRes);
        }
    }

    public void setError(final String errorText) {
        if (getView() != null) {
            getView().showError(errorText);
        }
    }

    public void cleanError() {
        if (getView() != null) {
            getView().showError(null);
        }
    }

    /**
     * Subclasses can override this to normalize edits. The result becomes mText and, when it
     * differs from the input, is written back to the view.
     */
    protected String formatText(final String text) {
        return text == null ? "" : text;
    }

    public void setOnEditCompleteListener(final OnEditCompleteListener onEditCompleteListener) {
        mOnEditCompleteListener = onEditCompleteListener;
    }
}
