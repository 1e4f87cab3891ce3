package com.talnemex.pininput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnemex.lib.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * PIN entry of the older screens: a message, a field for the four digits, an error line, a progress
 * indicator while the PIN is checked, the fingerprint sign and the "forgot" button. The listener gets
 * the PIN as soon as its fourth digit is typed.
 */
public class PinCodeLayout extends LinearLayout {
    private static final int PIN_LENGTH = 4;

    private final TextView messageView;
    private final EditText pinView;
    private final TextView errorView;
    private final ProgressBar progressView;
    private final ImageView fingerprintLogo;
    private final Button forgotButton;

    private Function1<String, Unit> onInputCompletedListener;
    private Function0<Unit> onForgotPinCodeButtonClickListener;

    public PinCodeLayout(Context context) {
        this(context, null);
    }

    public PinCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        messageView = new TextView(context);
        pinView = new EditText(context);
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        pinView.setEms(PIN_LENGTH);
        pinView.setGravity(Gravity.CENTER);
        errorView = new TextView(context);
        errorView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        errorView.setVisibility(GONE);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        fingerprintLogo = new ImageView(context);
        fingerprintLogo.setImageResource(android.R.drawable.ic_lock_idle_lock);
        fingerprintLogo.setVisibility(GONE);
        forgotButton = new Button(context);
        forgotButton.setText(R.string.forgot_pin_code);
        forgotButton.setVisibility(GONE);

        addView(messageView);
        addView(pinView);
        addView(errorView);
        addView(progressView);
        addView(fingerprintLogo);
        addView(forgotButton);

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH && onInputCompletedListener != null) {
                    onInputCompletedListener.invoke(s.toString());
                }
            }
        });
        forgotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onForgotPinCodeButtonClickListener != null) onForgotPinCodeButtonClickListener.invoke();
            }
        });
    }

    public Function1<String, Unit> getOnInputCompletedListener() {
        return onInputCompletedListener;
    }

    public void setOnInputCompletedListener(Function1<String, Unit> listener) {
        onInputCompletedListener = listener;
    }

    public Function0<Unit> getOnForgotPinCodeButtonClickListener() {
        return onForgotPinCodeButtonClickListener;
    }

    /** The "forgot" button shows only while a listener is set. */
    public void setOnForgotPinCodeButtonClickListener(Function0<Unit> listener) {
        onForgotPinCodeButtonClickListener = listener;
        forgotButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /** Asks for a (new) PIN: the field is emptied and takes input again. */
    public void showMessage(String message) {
        messageView.setText(message);
        errorView.setVisibility(GONE);
        showInput();
    }

    /** The error shows under the field, which is emptied for the next try. */
    public void showError(String error) {
        errorView.setText(error);
        errorView.setVisibility(VISIBLE);
        showInput();
    }

    /** While the entered PIN is checked, the field takes no input. */
    public void showLoading() {
        errorView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        pinView.setEnabled(false);
    }

    public boolean getFingerprintLogoVisible() {
        return fingerprintLogo.getVisibility() == VISIBLE;
    }

    public void setFingerprintLogoVisible(boolean visible) {
        fingerprintLogo.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showInput() {
        progressView.setVisibility(GONE);
        pinView.setEnabled(true);
        pinView.getText().clear();
        pinView.requestFocus();
    }
}
