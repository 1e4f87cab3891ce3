package by.a1.smartphone.screens.personal.account.edit

import android.os.Bundle
import android.text.InputType
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.api.UserInfo
import by.a1.common.users.security.PinManager
import by.a1.smartphone.databinding.FragmentEditAccountBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.base.ProgressBarDialog
import by.a1.smartphone.screens.common.runWithPinCheck
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import kotlinx.coroutines.launch

/**
 * Account editing: the login shown read-only, the e-mail, the notifications flag and the linked
 * social networks; saving asks for the PIN first. The account creator can delete the account.
 */
class EditAccountFragment : FragmentWithTwoWayBinding<FragmentEditAccountBinding, EditAccountViewModel>(
    FragmentEditAccountBinding::inflate,
    EditAccountViewModel::class,
    { EditAccountViewModel() }
) {

    override val toolbar: Toolbar
        get() = binding.editAccountToolbar

    val progressBar by lazy { ProgressBarDialog(requireContext()) }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.editAccountSubmit.setOnClickWithDoubleCheck {
            runWithPinCheck(PinManager.PinCheckReason.PersonalDataEdit) { data.submit() }
        }
        binding.editAccountPhoneText.apply {
            // The login is shown but cannot be typed into, and focusing it shows no keyboard.
            inputType = InputType.TYPE_NULL
            keyListener = null
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && view != null) view.hideKeyboard()
            }
        }

        data.loadProfileAndAccount()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            editAccountPhoneText.bindTo(data.userName)
            editAccountEmailText.bindTo(data.email)
            editAccountNotificationCheck.bindTo(data.notificationsEnabled)
            editAccountFacebook.bindTo(data.facebookEnabled)
            editAccountVk.bindTo(data.vkEnabled)
            editAccountOk.bindTo(data.okEnabled)
            editAccountGoogle.bindTo(data.googleEnabled)

            // Submit needs a loaded account and an edit of the e-mail or of the profile flag.
            val onErrorOrAccountOrProfileChanged = {
                editAccountSubmit.isEnabled = data.fatalError.value == null &&
                        (data.accountChanged.value || data.profileChanged.value)
            }
            val onErrorOrPhoneChanged = {
                editAccountPhoneLayout.isVisible = data.fatalError.value == null && data.userName.value.isNotBlank()
            }
            onErrorOrAccountOrProfileChanged()
            onErrorOrPhoneChanged()

            val state = Lifecycle.State.RESUMED
            val fragment = this@EditAccountFragment
            viewScope.launch {
                collectEditAccountErrors(data.fatalError, state, binding, onErrorOrPhoneChanged, onErrorOrAccountOrProfileChanged, fragment)
            }
            viewScope.launch { collectEditAccountMessages(data.eventSubmitResult, state, fragment) }
            viewScope.launch { collectEditAccountPhone(data.userName, state, onErrorOrPhoneChanged) }
            viewScope.launch { collectEmailEnabled(data.emailEditEnabled, fragment, state, binding) }
            viewScope.launch { collectDeleteButton(UserInfo.profileFlow, fragment, state) }
            collectWhenResumed(data.accountChanged, onErrorOrAccountOrProfileChanged)
            collectWhenResumed(data.profileChanged, onErrorOrAccountOrProfileChanged)
            collectWithLaunch(data.loadingState)
        }
    }

    fun goToLogin() {
        findNavController().navigate(EditAccountFragmentDirections.actionSignIn())
    }
}
