/*
 * Picks the localized text and keyboard input type that auth screens show for a given login
 * method, reading strings from the application-wide resources. Most getters branch on
 * AuthConfigItem.AuthType, on UserAvailabilityItem.Type or on both, and fall back to a default
 * resource or to an empty string for values they do not list. Only removeFormattingIfNeeded
 * depends on configuration, which it reads through a ConfigUseCase taken from the root Toothpick
 * scope.
 */
package by.a1.common.api.auth

import android.text.InputType
import by.a1.common.R
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.auth.config.AuthConfigItem.AuthType
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import com.talnemex.libapplication.ApplicationBase
import kotlin.LazyThreadSafetyMode
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object AuthUtils {
    /**
     * Resolved from the root scope on its first use and then reused; the NONE mode adds no locking
     * around that first resolution.
     */
    private val configUseCase by lazy(LazyThreadSafetyMode.NONE) {
        KTP.openRootScope().getInstance<ConfigUseCase>()
    }

    @JvmStatic
    fun getUserLoginHint(authType: AuthType): String {
        // Any value other than the three listed maps to null, which orEmpty turns into an empty
        // string, so callers always get a String.
        return when (authType) {
            AuthType.EMAIL -> R.string.r0
            AuthType.USERNAME -> R.string.H1
            AuthType.PHONE -> R.string.G1
            else -> null
        }?.let {
            ApplicationBase.instance.resources.getString(it)
        }.orEmpty()
    }

    fun getAlreadyRegisteredMessage(type: UserAvailabilityItem.Type) =
        ApplicationBase.instance.resources.getString(
            when (type) {
                UserAvailabilityItem.Type.EMAIL -> R.string.s0
                UserAvailabilityItem.Type.MSISDN -> R.string.F2
                else -> R.string.I2
            }
        ).orEmpty()

    fun getEnterVerificationCodeHint(usernameType: UserAvailabilityItem.Type, phoneOrEmail: String) =
        String.format(
            ApplicationBase.instance.resources.getString(
                when (usernameType) {
                    UserAvailabilityItem.Type.EMAIL -> R.string.y0
                    UserAvailabilityItem.Type.MSISDN -> R.string.z0
                    else -> R.string.x0
                }
            ),
            phoneOrEmail
        )

    fun getInvalidCredentialsError(usernameType: UserAvailabilityItem.Type) =
        ApplicationBase.instance.resources.getString(
            when (usernameType) {
                UserAvailabilityItem.Type.EMAIL -> R.string.l1
                UserAvailabilityItem.Type.MSISDN -> R.string.p1
                else -> R.string.q1
            }
        ).orEmpty()

    fun getInvalidPhoneOrEmailError(authType: AuthType): String {
        return when (authType) {
            AuthType.EMAIL -> R.string.k1
            AuthType.PHONE -> R.string.n1
            AuthType.USERNAME -> R.string.o1
            else -> null
        }?.let {
            ApplicationBase.instance.resources.getString(it)
        }.orEmpty()
    }

    fun getLoginCheckHint(authType: AuthType, type: UserAvailabilityItem.Type) =
        ApplicationBase.instance.resources.getString(
            when (authType) {
                AuthType.EMAIL -> R.string.t0
                AuthType.PHONE -> R.string.H2
                else -> when (type) {
                    UserAvailabilityItem.Type.EMAIL -> R.string.t0
                    UserAvailabilityItem.Type.MSISDN -> R.string.H2
                    else -> R.string.u0
                }
            }
        )

    /**
     * Текст ошибки для случая, когда пользователь ввёл короткий пароль
     */
    fun getPasswordLengthError(minLength: Int) =
        ApplicationBase.instance.resources.getString(R.string.k2, minLength.toString())


    fun getPasswordPrompt(authType: AuthType): String {
        return when (authType) {
            AuthType.EMAIL -> R.string.V0
            AuthType.PHONE -> R.string.W0
            AuthType.USERNAME -> R.string.X0
            else -> null
        }?.let {
            ApplicationBase.instance.resources.getString(it)
        }.orEmpty()
    }

    fun getRegisterPrompt(authType: AuthType, type: UserAvailabilityItem.Type) =
        ApplicationBase.instance.resources.getString(
            when(authType) {
                AuthType.EMAIL -> R.string.Z4
                AuthType.PHONE -> R.string.b5
                else -> {
                    when(type) {
                        UserAvailabilityItem.Type.EMAIL -> R.string.Z4
                        UserAvailabilityItem.Type.MSISDN -> R.string.b5
                        else -> R.string.a5
                    }
                }
            }
        ).orEmpty()

    fun getSignUpPrompt(authType: AuthType) =
        ApplicationBase.instance.resources.run {
            // The chosen format string takes the text of R.string.j as its single argument, both
            // read from the same Resources.
            String.format(
                getString(
                    when (authType) {
                        AuthType.EMAIL -> R.string.h2
                        AuthType.PHONE -> R.string.i2
                        else -> R.string.j2
                    }
                ),
                getString(R.string.j)
            )
        }

    fun getUserLoginInputType(authType: AuthType): Int {
        return when (authType) {
            // InputType values are bit flags, so the text class and the email-address variation
            // are combined with a bitwise or.
            AuthType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            AuthType.PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    fun removeFormattingIfNeeded(login: String) =
        if (configUseCase.authConfig.loginForm.loginFieldType == AuthType.PHONE) {
            // When the configured login field type is PHONE, every non-digit is removed, so "+375
            // (29) 123-45-67" becomes "375291234567"; any other type returns login unchanged.
            login.replace("[^0-9]".toRegex(), "")
        } else {
            login
        }
}
