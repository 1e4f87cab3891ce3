/*
 * Renders a TV sign-in flow in two steps, phone number first and then password, both typed on one
 * on-screen keyboard. Content collects the login, password and submit-error flows from the view
 * model and writes keyboard input back to viewModel.login or viewModel.password, depending on
 * isPrefixApplied. While isPrefixApplied is true the phone step is shown; the keyboard's
 * back-button callback moves to the password step, and the hardware back key moves back or leaves
 * the screen. The password step also shows an SMS-code button with a countdown timer, and a
 * focusable list of documents that opens a QR dialog for the chosen one.
 */
package by.a1.androidTv.screens.signIn

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.TextButtonWithIcon
import by.a1.androidTv.screens.base.views.Title
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.view.CommonKeyboardView
import by.a1.common.composable.Dimens
import by.a1.common.utils.onBackgroundHigh
import com.talnemex.phoneformat.PhoneFormatHelper
import kotlinx.coroutines.launch

/**
 * The constructor values are fixed for the life of the instance; showSignInDialog is shared state
 * that the caller owns, and the back handler sets it to false to close the dialog.
 */
class SignInScreenBoxContent(
    private val viewModel: SignInAndroidTvViewModel,
    private val showWelcomePage: Boolean,
    private val onDismiss: (() -> Unit)?,
    private val showSignInDialog: MutableState<Boolean>,
    private val signInIptvMergingAccount: Boolean,
) {

    @Composable
    fun BoxScope.Content() {

        // The keyboard starts with only the numeric symbol set and keeps it in both steps; only
        // the language set changes between steps.
        val specialSymbolsKeyboards = remember {
            mutableStateOf(setOf(SpecialSymbolsKeyboardTypes.NUMERIC))
        }
        val languageKeyboards = remember {
            mutableStateOf(emptySet<LanguageKeyboardTypes>())
        }
        val submitError = viewModel.submitError.collectAsStateWithLifecycle()
        // True means the phone step, false means the password step; the flag starts true, so the
        // screen always opens on the phone step.
        val isPrefixApplied = remember { mutableStateOf(true) }
        val login = viewModel.login.collectAsStateWithLifecycle()
        val password = viewModel.password.collectAsStateWithLifecycle()
        val countryCode = stringResource(R.string.phone_country_code)
        // The empty phone template is computed only once, from the country-code string resource,
        // with its surrounding whitespace trimmed; it is the fixed prefix of every valid phone
        // input.
        val emptyTemplate = remember { PhoneFormatHelper(countryCode).emptyTemplate.trim() }
        val isPasswordFieldVisible = remember { mutableStateOf(false) }
        val isCodeRequested = remember { mutableStateOf(false) }
        val secondsLeft = remember { mutableIntStateOf(0) }
        // onTick turns the remaining milliseconds into whole seconds by integer division, so 59999
        // ms is shown as 59. onFinish sets the counter to zero and hides the password field, which
        // enables the SMS button again.
        val timer = remember {
            Timer(
                SMS_REQUEST_PERIOD,
                onTick = { millis ->
                    secondsLeft.intValue = millis.toInt() / 1000
                },
                onFinish = {
                    secondsLeft.intValue = 0
                    isPasswordFieldVisible.value = false
                },
            )
        }
        // Passed to the keyboard as selectedPosition; it is reset to -1 to -1 on back and when the
        // SMS button gets focus, and set to 1 to 1 while the countdown is shown.
        val isCodeSent = remember { mutableStateOf(-1 to -1) }
        Log.d("SignInScreen", "login ${login.value}")
        // Keyed on the login value, so the phone check runs again after every edit of the login.
        val isPhoneValid = remember(login.value) { viewModel.isValidPhone() }
        // Holds the title and QR resource of the document chosen from the documents text; while it
        // is not null, the QR dialog is shown.
        val submitErrorPair: MutableState<Pair<String, Int>?> = remember { mutableStateOf(null) }
        // Because isPrefixApplied starts true, the keyboard text starts as the empty phone
        // template.
        val phoneText = remember { mutableStateOf(if (isPrefixApplied.value) emptyTemplate else "") }
        val scope = rememberCoroutineScope()
        val isWaitingForSms = remember { mutableStateOf(false) }
        val isSmsDialogShown = remember { mutableStateOf(false) }

        // Runs once, on first composition: an empty login is seeded with the template so that the
        // phone filter regex can match from the first key press.
        LaunchedEffect(key1 = Unit) {
            if (login.value.isEmpty()) viewModel.login.value = emptyTemplate
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .onKeyEvent(
                    back = {
                        isCodeSent.value = -1 to -1
                        if (isPrefixApplied.value && showWelcomePage) {
                            showSignInDialog.value = false
                            viewModel.clear()
                        } else if (!isPrefixApplied.value) {
                            isPrefixApplied.value = true
                            languageKeyboards.value = emptySet()
                            scope.launch { phoneText.value = viewModel.login.value }
                        } else {
                            onDismiss?.invoke()
                        }
                        true
                    },
                ),
            contentAlignment = Alignment.Center
        ) {

            Title(
                text = stringResource(R.string.sign_in_fragment_title),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(horizontal = Dimens.dimen40dp, vertical = Dimens.dimen24dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The phone content is composed only on the phone step; when the step changes,
                // AnimatedContent animates its appearance or removal.
                AnimatedContent(
                    targetState = isPrefixApplied.value,
                ) { isWesitingLogin ->
                    if (isWesitingLogin) {
                        PhoneContent(isPasswordFieldVisible)
                    }
                }
                AnimatedContent(
                    targetState = isPrefixApplied.value,
                ) {
                    PasswordContent(
                        isPhoneValid,
                        login,
                        password,
                        submitError,
                        isCodeRequested,
                        isPrefixApplied,
                        isSmsDialogShown,
                    )
                }
                val requester = remember { FocusRequester() }
                // On the phone step the input must be the literal template followed by zero to
                // nine digits; escape makes any symbols in the template match as plain characters.
                // On the password step, letters and digits are allowed, and so is an empty string.
                val regexFiltering = if (isPrefixApplied.value) {
                    Regex("^${Regex.escape(emptyTemplate)}\\d{0,9}$")
                } else {
                    Regex("^[a-zA-Z0-9]*$")
                }
                CommonKeyboardView(
                    modifier = Modifier
                        .padding(top = Dimens.dimen16dp)
                        .fillMaxWidth(),
                    text = phoneText.value,
                    focusRequester = requester,
                    languageKeyboardTypes = languageKeyboards.value,
                    specialSymbolsKeyboardTypes = specialSymbolsKeyboards.value,
                    onInputChange = {
                        isWaitingForSms.value = false
                        isSmsDialogShown.value = false
                        if (isPrefixApplied.value) {
                            viewModel.login.value = it
                            isWaitingForSms.value = it.length == 13
                        } else {
                            // Clearing the submit error on each password edit removes a previous
                            // error while the user retypes.
                            viewModel.submitError.value = null
                            viewModel.password.value = it
                        }
                    },
                    onBackButtonClick = {
                        if (isPhoneValid) {
                            if (isPrefixApplied.value) {
                                isPrefixApplied.value = false
                                languageKeyboards.value = setOf(LanguageKeyboardTypes.EN)
                                viewModel.password.value = ""
                                phoneText.value = viewModel.password.value
                                viewModel.updateUserAvailability(viewModel.login.value)
                            } else {
                                viewModel.signInByPasswordIfAvailable(signInIptvMergingAccount)
                            }
                        } else {
                            isSmsDialogShown.value = true
                        }
                    },
                    hideIcons = true,
                    filterRegex = regexFiltering,
                    isPrefixApplied = isWaitingForSms.value,
                    selectedPosition = isCodeSent,
                )
                // Focus is requested only once, on first composition, so the keyboard holds focus
                // when the screen opens.
                LaunchedEffect(Unit) {
                    requester.requestFocus()
                }
                if (!isPrefixApplied.value) {
                    val isGetPasswordFocused = remember { mutableStateOf(false) }
                    TextButtonWithIcon(
                        text = buildAnnotatedString {
                            val textColor = if (isPasswordFieldVisible.value) {
                                MaterialTheme.colors.secondary.copy(alpha = 0.5f)
                            } else {
                                MaterialTheme.colors.secondary
                            }
                            withStyle(SpanStyle(color = textColor)) {
                                append(stringResource(R.string.get_password_by_sms))
                            }
                            // While the password field is visible, the button shows the remaining
                            // seconds after its label, and this composition also sets isCodeSent
                            // to 1 to 1.
                            if (isPasswordFieldVisible.value) {
                                isCodeSent.value = 1 to 1
                                withStyle(SpanStyle(color = MaterialTheme.colors.onBackgroundHigh)) {
                                    append(" ${secondsLeft.intValue} ${stringResource(R.string.secs_genitive)}")
                                }
                            }
                        },
                        enabled = !isPasswordFieldVisible.value && isPhoneValid,
                        modifier = Modifier.padding(top = Dimens.dimen24dp),
                        onFocusChanged = {
                            isGetPasswordFocused.value = it
                            if (it) {
                                isCodeSent.value = -1 to -1
                            }
                        },
                        onClick = {
                            isPasswordFieldVisible.value = true
                            isCodeRequested.value = true
                            timer.start()
                            viewModel.sendPassword()
                        },
                    )
                }
            }
            // The documents text exists only on the password step; its focus index and focus flag
            // are remembered per entry into that step.
            if (!isPrefixApplied.value) {
                val focusedDocumentIndex = remember { mutableIntStateOf(0) }
                val isDocumentsFocused = remember { mutableStateOf(false) }
                val textSize = 12.sp
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = MaterialTheme.colors.secondary, fontSize = textSize)) {
                            append(stringResource(R.string.by_clicking_ok_i_am_familiar_with))
                            append(" ")
                        }
                        viewModel.documentsWithQrResIds.forEachIndexed { index, document ->
                            val isLast = index == viewModel.documentsWithLinks.lastIndex
                            // Only the document at the focused index is drawn in the primary
                            // color, and only while the text itself has focus.
                            val documentColor = if (isDocumentsFocused.value && index == focusedDocumentIndex.intValue) {
                                MaterialTheme.colors.primary
                            } else {
                                MaterialTheme.colors.secondary
                            }
                            withStyle(
                                SpanStyle(
                                    color = documentColor,
                                    fontSize = textSize,
                                    textDecoration = TextDecoration.Underline,
                                )
                            ) {
                                append(document.first)
                            }
                            if (!isLast) {
                                withStyle(SpanStyle(color = MaterialTheme.colors.secondary, fontSize = textSize)) {
                                    append(", ")
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = Dimens.dimen24dp)
                        .onFocusChanged {
                            // Losing focus resets the index to 0, so the next focus starts at the
                            // first document.
                            isDocumentsFocused.value = it.isFocused
                            if (!isDocumentsFocused.value) {
                                focusedDocumentIndex.intValue = 0
                            }
                        }
                        .onKeyEvent(
                            left = {
                                if (focusedDocumentIndex.intValue > 0) {
                                    focusedDocumentIndex.intValue = focusedDocumentIndex.intValue - 1
                                }
                                true
                            },
                            right = {
                                if (focusedDocumentIndex.intValue < viewModel.documentsWithQrResIds.lastIndex) {
                                    focusedDocumentIndex.intValue = focusedDocumentIndex.intValue + 1
                                }
                                true
                            },
                            enter = {
                                val document = viewModel.documentsWithQrResIds[focusedDocumentIndex.intValue]
                                submitErrorPair.value = document.first to document.second
                                true
                            },
                        )
                        .focusable(),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The dialog is drawn outside the Box, and its dismiss callback clears the selection,
        // which removes the dialog.
        submitErrorPair.value?.let { document ->
            QrDialog(document.first, document.second) {
                submitErrorPair.value = null
            }
        }

    }
}
