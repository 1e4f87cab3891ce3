/*
 * Parses, checks, normalizes and formats phone numbers with libphonenumber, using an optional
 * default region for numbers typed without a country code. The public checks and `format` all
 * start from `parse`, which never throws and falls back to a default or raw-input-only number.
 * Formatting then passes the parsed number through `phoneConstraints`, which fills in the default
 * country code and cuts trailing digits. Only then does it render the INTERNATIONAL form, with
 * dashes turned into spaces.
 */
package com.talnemex.phoneformat

import android.content.Context

import by.a1.common.R

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.talnemex.utils.LogTv

class PhoneFormatHelper(
    private val defaultCountryCode: String?,
    private val minLoginLength: Int? = null,
) {

    /**
     * Null when no default region is given.
     */
    val defaultCountryCodeInt by lazy { defaultCountryCode?.let { PhoneNumberUtil.getInstance().getCountryCodeForRegion(it) } }

    /**
     * Holds only the default country code and a "+code " raw input, or is empty when there is no
     * default code; parse and phoneConstraints fall back to it.
     */
    private val defaultNumber: Phonenumber.PhoneNumber
            by lazy {
                defaultCountryCodeInt?.let {
                    Phonenumber.PhoneNumber().apply {
                        setCountryCode(it)
                        setRawInput("+$it ")
                    }
                } ?: Phonenumber.PhoneNumber()
            }

    val emptyTemplate by lazy { format(defaultNumber) }

    constructor(context: Context) : this(context.getString(R.string.phone_country_code)
        .orEmpty()
        .takeIf { it.isNotEmpty() })

    /**
     * Parse failures are logged, not thrown. A bad country code yields the default number. Any
     * other error yields an empty number holding only the filtered raw input, so formatting still
     * has something to show.
     */
    fun parse(phone: String): Phonenumber.PhoneNumber = try {
        PhoneNumberUtil.getInstance().parse(phone, defaultCountryCode)
    } catch (e: NumberParseException) {
        LogTv.e("PhoneFormatHelper", e)
        when (e.errorType) {
            NumberParseException.ErrorType.INVALID_COUNTRY_CODE -> defaultNumber
            else -> Phonenumber.PhoneNumber().setRawInput(filterRawPhoneInput(phone))
        }
    }

    /**
     * Keeps digits and spaces only, e.g. "(12) 3-4" becomes "+12 34"; input with no digits gives
     * "".
     */
    private fun filterRawPhoneInput(phone: String?): String {
        if (phone == null) return ""
        val filteredValue = phone
            .replace("[^0-9 ]".toRegex(), "")
            .trim { it.code <= 32 }
        return "+$filteredValue".takeIf { filteredValue.isNotEmpty() }
            ?: ""
    }

    fun isValidPhone(phone: String): Boolean {
        val number = parse(phone)
        return PhoneNumberUtil.getInstance().isValidNumber(number)
    }

    /**
     * The length limit counts characters of the raw string, separators included, and must be
     * strictly exceeded.
     */
    fun isPossiblePhone(phone: String): Boolean {
        val number = parse(phone)
        return PhoneNumberUtil.getInstance().isPossibleNumber(number)
                && (minLoginLength == null || minLoginLength < phone.length)
    }

    fun isWrongPhone(phone: String): Boolean = isPossiblePhone(phone).not()

    /**
     * Digits only, no plus: country code 1 and national number 2025550123 give "12025550123".
     */
    fun cleanPhone(phone: String): String {
        val number = parse(phone)
        return "${number.countryCode}${number.nationalNumber}"
    }

    /**
     * A lone "+" is returned unchanged so typing can continue. Input without a plus is appended to
     * the default template, so it is read under the default country code.
     */
    fun formatWithCountryCode(rawPhone: String): String {
        if (rawPhone == "+") return rawPhone
        if (!rawPhone.startsWith('+')) return format(emptyTemplate + rawPhone)
        return format(rawPhone)
    }

    fun format(phone: String): String = format(parse(phone))

    private fun format(phone: Phonenumber.PhoneNumber): String {
        val phoneConstraints = phoneConstraints(phone)
        return PhoneNumberUtil.getInstance()
            .format(phoneConstraints, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            .let {
                // With neither a national number nor non-empty raw input, the result is "" instead
                // of the library output.
                if (!phoneConstraints.hasNationalNumber()
                    && (!phoneConstraints.hasRawInput() || phoneConstraints.rawInput.isEmpty())
                ) {
                    null
                } else {
                    it
                }
            }
            ?.replace("-", " ")
            .orEmpty()
    }

    /**
     * Changes the passed number in place and returns it, except for the default number when there
     * is nothing to work with.
     */
    private fun phoneConstraints(phone: Phonenumber.PhoneNumber): Phonenumber.PhoneNumber {
        val phoneUtil = PhoneNumberUtil.getInstance()
        if (!phone.hasRawInput() && !phone.hasNationalNumber()) return defaultNumber
        var possibleNumberResult = phoneUtil.isPossibleNumberWithReason(phone)
        if (possibleNumberResult == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE) {
            defaultCountryCodeInt?.let { countryCode -> phone.setCountryCode(countryCode) }
        }
        // Drop trailing digits until the number is no longer too long
        while (
            possibleNumberResult == PhoneNumberUtil.ValidationResult.TOO_LONG
            && phone.nationalNumber > 0
        ) {
            // Drops the last digit, e.g. 12345678901 becomes 1234567890. The loop stops once the
            // number is possible or reaches zero.
            phone.setNationalNumber(phone.nationalNumber / 10)
            possibleNumberResult = phoneUtil.isPossibleNumberWithReason(phone)
        }
        return phone
    }
}
