/*
 * Builds the guided steps of the sign-up flow and hands each one to the host: the registration
 * form, the EULA acceptance screen, and dialogs for a server error, an already registered phone
 * and cancelling registration. All actions are created once in the constructor and reused across
 * these steps. A single listener maps clicks back to presenter calls or to host back navigation by
 * comparing action identity. The presenter reaches the four text fields through the TextInputView
 * objects returned by the get...View methods. Enabling or disabling the continue action changes
 * the shared object and notifies the host.
 */
package com.talnemex.leanback.views;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionTextInput;

import com.talnemex.leanback.R;
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils;
import com.talnemex.leanback.utils.guided.GuidedStep;
import com.talnemex.leanback.utils.guided.GuidedStepsHost;
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener;
import com.talnemex.leanback.views.items.TextInputView;
import com.talnemex.mvp.MvpView;
import by.a1.common.api.auth.config.license.SentenceWithLinks;
import com.talnemex.v3.contract.SignUp;
import com.talnemex.v3.contract.TextInput;
import com.talnemex.v3.utils.SmartLock;

public class SignUpView extends MvpView<SignUp.Presenter> implements SignUp.View {
    private final GuidedStepsHost mHost;
    private final Context mContext;
    private final Activity mActivity;
    private final GuidedActionTextInput mActionName;
    private final GuidedActionTextInput mActionPhone;
    private final GuidedActionTextInput mActionPassword;
    private final GuidedActionTextInput mActionEmail;
    private final GuidedAction mActionContinue;
    private final GuidedAction mActionServerErrorOk;
    private final GuidedAction mActionConfirmEula;
    private final GuidedAction mPhoneRegisteredSignIn;
    private final GuidedAction mPhoneRegisteredResetPassword;
    private final GuidedAction mCancelRegistrationNo;
    private final GuidedAction mCancelRegistrationYes;

    private final TextInputView mName;
    private final TextInputView mPhone;
    private final TextInputView mPassword;
    private final TextInputView mEmail;

    /**
     * Dispatches by reference equality against the actions built in the constructor, so a new
     * action with the same title would not match. Clicks are ignored while there is no presenter
     * or when the action is null. Any unmatched action, such as the link actions on the EULA step
     * or the sentence action on the registration step, goes to handleLinkClick.
     */
    private final OnGuidedActionClickListener mOnActionClickedListener = new OnGuidedActionClickListener() {
        @Override
        public void onGuidedActionClick(GuidedAction action) {
            if (getPresenter() != null && action != null) {
                if (action == mActionContinue) {
                    getPresenter().continueToEula();
                } else if (action == mActionConfirmEula) {
                    getPresenter().acceptEula();
                } else if (action == mActionServerErrorOk) {
                    // Both this OK and the No of the cancel dialog only call the host's
                    // onBackPressed and do not tell the presenter.
                    mHost.onBackPressed();
                } else if (action == mPhoneRegisteredSignIn) {
                    getPresenter().signInWithEnteredPhone();
                } else if (action == mPhoneRegisteredResetPassword) {
                    getPresenter().resetPassword();
                } else if (action == mCancelRegistrationYes) {
                    getPresenter().backToSignIn();
                } else if (action == mCancelRegistrationNo) {
                    mHost.onBackPressed();
                } else {
                    GuidedSentenceUtils.INSTANCE.handleLinkClick(mContext, action);
                }
            }
        }
    };

    public SignUpView(GuidedStepsHost host, Activity activity) {
        super();
        mHost = host;
        // The context is taken from the host once and used for every builder and string lookup
        // below, so the host must already return a context when this view is constructed.
        mContext = host.getContext();

        // Kept only so that resolveSmartLockException can start a resolution from it.
        mActivity = activity;

        // The description is a fixed label the user cannot edit, while the title is editable and
        // holds the entered text.
        mActionName = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.your_name)
                .editInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                .descriptionEditable(false)
                .build();

        mActionPhone = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.mobile_phone_number)
                .editInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        // The password variation is combined with the text class, because a text variation applies
        // only within that class.
        mActionPassword = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.password)
                .editInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .descriptionEditable(false)
                .build();

        mActionEmail = new GuidedActionTextInput.Builder(mContext)
                .editable(true)
                .description(R.string.your_email)
                .editInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .descriptionEditable(false)
                .build();

        mActionContinue = new GuidedAction.Builder(mContext)
                .title(R.string.label_continue)
                .build();

        mActionServerErrorOk = new GuidedAction.Builder(mContext)
                .title(R.string.ok)
                .build();

        mActionConfirmEula = new GuidedAction.Builder(mContext)
                .title(R.string.accept)
                .build();

        mPhoneRegisteredSignIn = new GuidedAction.Builder(mContext)
                .title(R.string.sign_in_action)
                .build();

        mPhoneRegisteredResetPassword = new GuidedAction.Builder(mContext)
                .title(R.string.forgot_your_password_question)
                .build();

        mCancelRegistrationNo = new GuidedAction.Builder(mContext)
                .title(R.string.no)
                .build();

        mCancelRegistrationYes = new GuidedAction.Builder(mContext)
                .title(R.string.yes)
                .build();

        // Each TextInputView is given its own action object, the same one that
        // showUserRegistration adds to the step.
        mName = new TextInputView(mActionName, mContext);
        mPhone = new TextInputView(mActionPhone, mContext);
        mPassword = new TextInputView(mActionPassword, mContext);
        mEmail = new TextInputView(mActionEmail, mContext);
    }

    @NonNull
    @Override
    public TextInput.View getNameView() {
        return mName;
    }

    @NonNull
    @Override
    public TextInput.View getPhoneView() {
        return mPhone;
    }

    @NonNull
    @Override
    public TextInput.View getPasswordView() {
        return mPassword;
    }

    @NonNull
    @Override
    public TextInput.View getEmailView() {
        return mEmail;
    }

    @Override
    public void showUserRegistration(@Nullable SentenceWithLinks linksHolder) {
        // The result is checked for null below, and a null result leaves the sentence out of the
        // step.
        GuidedAction sentenceAction = GuidedSentenceUtils.INSTANCE.createSentenceAction(mContext, linksHolder);

        // Actions run in this order: name, phone, password, optional email, continue, optional
        // sentence. Email is included only when the email input reports itself visible. This step
        // is marked as root, unlike the dialogs below.
        GuidedStep step = new GuidedStep.Builder()
                .title(mContext.getString(R.string.sign_up))
                .add(mActionName)
                .add(mActionPhone)
                .add(mActionPassword)
                .addWhen(mEmail.getVisible(), mActionEmail)
                .add(mActionContinue)
                .addWhen(sentenceAction != null, sentenceAction)
                .listener(mOnActionClickedListener)
                .asRoot()
                .build();

        mHost.showGuidedStep(step);
    }

    @Override
    public void showEulaAcceptance(SentenceWithLinks linksHolder) {
        // linksHolder is dereferenced directly here, so this step needs a non-null holder, unlike
        // showUserRegistration; a null sentence text gives the step no message.
        final Spanned text = linksHolder.buildSentenceText(mContext);

        // Link actions come first and the accept action last, and clicks on the link actions fall
        // through to handleLinkClick in the listener.
        GuidedStep step = new GuidedStep.Builder()
                .message(text != null ? text.toString() : null)
                .addAll(GuidedSentenceUtils.INSTANCE.createLinkActions(mContext, linksHolder))
                .add(mActionConfirmEula)
                .listener(mOnActionClickedListener)
                .asRoot()
                .build();

        mHost.showGuidedStep(step);
    }

    @Override
    public void showServerErrorDialog() {
        // Built without asRoot, as are the cancel and phone-registered dialogs.
        GuidedStep step = new GuidedStep.Builder()
                .message(mContext.getString(R.string.unknown_server_error))
                .add(mActionServerErrorOk)
                .listener(mOnActionClickedListener)
                .build();

        mHost.showGuidedStep(step);
    }

    @Override
    public void showCancelRegistrationDialog() {
        // No is added before Yes, so it is listed first among the shown actions.
        GuidedStep step = new GuidedStep.Builder()
                .message(mContext.getString(R.string.cancel_registration_message))
                .add(mCancelRegistrationNo)
                .add(mCancelRegistrationYes)
                .listener(mOnActionClickedListener)
                .build();
        mHost.showGuidedStep(step);
    }

    @Override
    public void enableContinueButton() {
        // The continue action is the same object in every registration step built, so its enabled
        // state carries over when that step is shown again.
        mActionContinue.setEnabled(true);
        mHost.notifyActionChanged(mActionContinue);
    }

    @Override
    public void disableContinueButton() {
        // Same pattern as enableContinueButton: change the shared action, then pass it to the
        // host.
        mActionContinue.setEnabled(false);
        mHost.notifyActionChanged(mActionContinue);
    }

    @Override
    public void showPhoneAlreadyRegistered() {
        // Offers sign-in with the phone already entered or a password reset, and both choices go
        // to the presenter.
        GuidedStep step = new GuidedStep.Builder()
                .message(mContext.getString(R.string.phone_already_registered))
                .add(mPhoneRegisteredSignIn)
                .add(mPhoneRegisteredResetPassword)
                .listener(mOnActionClickedListener)
                .build();
        mHost.showGuidedStep(step);
    }

    @Override
    public void resolveSmartLockException(@NonNull SmartLock.Resolvable resolvable) {
        // Starts the resolution from the activity given at construction rather than from the
        // host's context.
        resolvable.startResolutionForResult(mActivity);
    }
}
