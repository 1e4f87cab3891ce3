/*
 * Parses, validates and formats phone numbers with libphonenumber, using `region` as the default
 * region. The region's country code is resolved lazily and wrapped in a number that holds only
 * that code. This prefix-only number is the fallback when input is empty or its country code
 * cannot be parsed. `parsePhoneNumber` feeds `isValidNumber`. `formatInternational` first
 * normalizes the number, trimming an overlong national number, and then renders it.
 */
package by.a1.common.utils

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.talnemex.utils.LogTv

class PhoneFormatHelper(
    val region: String?,
    val countryCodeOverride: Int? = null,
) {
    /**
     * Null when `region` is null; libphonenumber returns 0 for a region it does not know.
     */
    val countryCode: Int? by lazy {
        region?.let { reg ->
            PhoneNumberUtil.getInstance().getCountryCodeForRegion(reg)
        }
    }
    val countryPrefixNumber: PhoneNumber by lazy {
        countryCode?.let { code ->
            PhoneNumber().apply {
                setCountryCode(code)
                // The raw input carries the prefix text, for example "+44 ", so the number reads
                // as a bare international prefix.
                setRawInput("+$code ")
            }
        } ?: PhoneNumber()
    }
    val formattedNumber: String by lazy { countryPrefixNumber.formatInternational() }

    fun isValidNumber(phone: String): Boolean {
        // Inputs with fewer than seven digits are rejected without parsing, so "12-34" is false at
        // once.
        if (phone.filter { char -> char.isDigit() }.length < 7) return false
        return parsePhoneNumber(phone).checkValidity()
    }

    fun PhoneNumber.normalizeNumber(): PhoneNumber {
        val phoneUtil = PhoneNumberUtil.getInstance()
        // A number with neither part set, such as a fallback from parsing, is replaced by the
        // region prefix.
        if (!hasCountryCode() && !hasNationalNumber()) return countryPrefixNumber
        var result = phoneUtil.isPossibleNumberWithReason(this)
        if (result == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE) {
            // Substitutes the region's code when the number's code is unknown and a region code
            // exists.
            this@PhoneFormatHelper.countryCode?.let { code -> setCountryCode(code) }
        }
        // Drop trailing digits until the number is no longer too long
        while (result == PhoneNumberUtil.ValidationResult.TOO_LONG && nationalNumber > 0) {
            // Integer division drops the last digit, for example 123456789012 becomes 12345678901,
            // and the loop rechecks until the length is acceptable or nothing is left.
            setNationalNumber(nationalNumber / 10)
            result = phoneUtil.isPossibleNumberWithReason(this)
        }
        return this
    }

    private fun PhoneNumber.checkValidity(): Boolean {
        return PhoneNumberUtil.getInstance().isValidNumber(this)
    }

    fun PhoneNumber.formatInternational(): String {
        val normalizedNumber = this.normalizeNumber()
        return PhoneNumberUtil
            .getInstance()
            .format(normalizedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            .takeIf { _ ->
                normalizedNumber.hasCountryCode() || normalizedNumber.hasNationalNumber() && normalizedNumber.rawInput.isNotEmpty()
            }?.replace("-", " ")
            .orEmpty()
    }

    /**
     * Keeps only digits and spaces, trims both ends and prepends "+": "(12) 34-5" gives "+12 345";
     * null or digit-free input gives "".
     */
    fun extractDialableDigits(s: String?): String {
        return s
            ?.replace("[^0-9 ]".toRegex(), "")
            ?.trimEnd { it <= ' ' }
            ?.trimStart { it <= ' ' }
            ?.let { trimmed -> "+$trimmed".takeIf { trimmed.isNotEmpty() } }
            .orEmpty()
    }

    fun parsePhoneNumber(phone: String): PhoneNumber {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            LogTv.d("PhoneFormatHelper", "phone parse => $phone")
            phoneUtil.parse(phone, region)
        } catch (e: NumberParseException) {
            LogTv.errorThrowable("PhoneFormatHelper", e)
            // An unknown country code yields the region prefix; any other parse error yields an
            // empty number whose raw input holds the dialable digits.
            if (e.errorType == NumberParseException.ErrorType.INVALID_COUNTRY_CODE) {
                countryPrefixNumber
            } else {
                PhoneNumber().setRawInput(extractDialableDigits(phone))
            }
        }
    }

    companion object
}
