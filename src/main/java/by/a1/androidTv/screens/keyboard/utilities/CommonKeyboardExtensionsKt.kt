/*
 * Builds on-screen keyboard key lists from language and special-symbol type selections, and holds
 * small helpers for the typed text state. buildKeyboard first rejects any combination outside the
 * nine allowed ones. It then starts from a base layout chosen by the first language type and
 * passes it through an ordered list of rules that block or unblock keys and may swap or replace
 * keys by text. For search layouts it also appends utility keys row by row. Block state is changed
 * through applyBlockState only on keys that implement Blockable, and the MutableState extensions
 * route text changes through SetTextValue, which ignores null.
 */
package by.a1.androidTv.screens.keyboard.utilities

import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyData
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes
import by.a1.androidTv.screens.keyboard.LanguageKeyboardTypes
import by.a1.androidTv.screens.keyboard.SpecialSymbolsKeyboardTypes
import by.a1.androidTv.screens.keyboard.applyBlockState
import by.a1.androidTv.screens.keyboard.model.CommonKeyboardRuAlphabets
import by.a1.androidTv.screens.keyboard.model.CommonSpecialCharactersKey
import by.a1.androidTv.screens.keyboard.model.CommonTextUtilityKey
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey
import com.talnemex.utils.Log

/**
 * When at least one language type is given, unblocks the first SpecialCharacters key found, if it
 * implements Blockable; with no language nothing changes. The same list object is returned in both
 * cases, so only key block state is affected.
 */
fun restrictSpecialKeyboard(
	keyboard: List<CommonKeyboardKey>,
	languageTypes: List<LanguageKeyboardTypes>,
	@Suppress("UNUSED_PARAMETER") specialSymbolsKeyboardTypes: List<SpecialSymbolsKeyboardTypes>,
): List<CommonKeyboardKey> {
	if (languageTypes.isNotEmpty()) {
		keyboard.firstOrNull { it is CommonTextUtilityKey.SpecialCharacters }?.let { key ->
			if (key is Blockable) {
				key.applyBlockState(false)
			}
		}
		return keyboard
	}
	return keyboard
}

/**
 * Follows the same steps as restrictSpecialKeyboard: with a language, the first SpecialCharacters
 * key is unblocked, and the input list object is returned.
 */
fun restrictSpecialPasswordKeyboard(
	keyboard: List<CommonKeyboardKey>,
	languageTypes: List<LanguageKeyboardTypes>,
	@Suppress("UNUSED_PARAMETER") specialSymbolsKeyboardTypes: List<SpecialSymbolsKeyboardTypes>,
): List<CommonKeyboardKey> {
	if (languageTypes.isNotEmpty()) {
		keyboard.firstOrNull { it is CommonTextUtilityKey.SpecialCharacters }?.let { key ->
			if (key is Blockable) {
				key.applyBlockState(false)
			}
		}
		return keyboard
	}
	return keyboard
}

// Returns the string without its last character, or an empty string for an empty input.
@Suppress("FunctionName")
internal fun String.removeLastChar(): String {
	// For an empty string lastIndex is -1, which take would reject, so that case returns ""
	// directly; for "abc" it is 2 and take(2) gives "ab".
	val lastIndex = length - 1
	return if (lastIndex >= 0) take(lastIndex) else ""
}

/**
 * Builds a new list of the same length and order, putting the mapped key in place of every key
 * whose text is a map key. Matching is by text only, so several keys sharing one text all become
 * the same replacement object. The input list is not modified.
 */
@Suppress("FunctionName")
internal fun replaceKeys(
	keyboard: List<CommonKeyboardKey>,
	symbolsToReplace: Map<String, CommonKeyboardKey>
): List<CommonKeyboardKey> {
	val updatedKeyboard = mutableListOf<CommonKeyboardKey>()
	for (key in keyboard) {
		if (symbolsToReplace.containsKey(key.text)) {
			// containsKey was checked just above and the map's values are non-nullable, so the !!
			// lookup finds a value here.
			updatedKeyboard.add(symbolsToReplace[key.text]!!)
		} else {
			updatedKeyboard.add(key)
		}
	}
	return updatedKeyboard
}
@Suppress("FunctionName")
internal fun MutableState<Boolean>.toggleValue() {
	value = !value
}

/**
 * Goes through SetTextValue with a non-null string, so it always assigns; an empty value stays
 * empty.
 */
internal fun MutableState<String>.DeleteLastChar() {
	SetTextValue(value.removeLastChar())
}

/**
 * A null argument leaves the current value untouched instead of clearing it.
 */
internal fun MutableState<String>.SetTextValue(newText: String?) {
	if (newText != null) value = newText
}

/**
 * Null appends nothing; otherwise the new text is concatenated after the current value, so "ab"
 * plus "c" gives "abc".
 */
internal fun MutableState<String>.AppendText(newText: String?) {
	if (newText != null) SetTextValue(value + newText)
}

/**
 * Shared by all calls to createInvisibleKey and never reset, so each invisible key created in the
 * process gets a distinct number.
 */
private var invisibleKeyCounter: Int = 0

/**
 * Each call takes the current counter value and then increments it, so successive keys get the
 * texts invisible_0, invisible_1 and so on. The returned object does not implement Blockable, so
 * the Blockable checks in this file never unblock it, and isBlocked always reports true.
 */
fun createInvisibleKey(): CommonKeyboardKey {
	val uniqueId = invisibleKeyCounter++
	return object : CommonKeyboardKey {
		override val text: String = "invisible_$uniqueId"
		override val keyCode: Int = 1
		private var blocked: Boolean = true
		override fun isBlocked(): Boolean = blocked
		override val buttonType: KeyboardButtonTypes = KeyboardButtonTypes.ICON_BUTTON
	}
}

fun buildKeyboard(
	languageTypes: List<LanguageKeyboardTypes>,
	specialSymbolTypes: List<SpecialSymbolsKeyboardTypes>,
	uppercase: Boolean,
	isMicrophoneEnabled: Boolean,
	mapBlockKeys: Boolean
): List<CommonKeyboardKey> {
	// Validation comes first, so none of the layout steps below run for a forbidden combination;
	// that branch logs and throws instead.
	if(!isForbiddenCombination(languageTypes, specialSymbolTypes)){
		var keyboard = mutableListOf<CommonKeyboardKey>()
		// Only the first language type picks the base layout: EN and RU put the digit keys before
		// their letters, while EMPTY or no language at all gives digits alone. toMutableList
		// copies only the list, so the key objects are still the ones held in CommonKeyData.
		if (languageTypes.isNotEmpty()) {
			when (languageTypes.first()) {
				LanguageKeyboardTypes.EN -> {
					keyboard.addAll(CommonKeyData.digitKeys)
					keyboard.addAll(CommonKeyData.englishLetters)
				}
				LanguageKeyboardTypes.RU -> {
					keyboard.addAll(CommonKeyData.digitKeys)
					keyboard.addAll(CommonKeyData.russianKeys)
				}
				LanguageKeyboardTypes.EMPTY -> keyboard = CommonKeyData.digitKeys.toMutableList()
			}
		} else {
			keyboard = CommonKeyData.digitKeys.toMutableList()
		}
		val rules = createKeyboardRules(uppercase, isMicrophoneEnabled)
		// Rules run in list order and each one receives the previous rule's output, so a later
		// rule can undo an earlier block or unblock. A rule applies when the given types include
		// every type it names. With EN and [SPECIAL, NUMERIC], for example, the SPECIAL and
		// NUMERIC rules apply, but NUMERIC_WITHOUT_OK and SPECIAL_PASSWORD do not.
		rules.forEach { rule ->
			if (languageTypes.containsAll(rule.languageTypes) &&
				specialSymbolTypes.containsAll(rule.specialSymbolTypes)
			) {
				// Actions return a plain List, so the result is copied back into a mutable list
				// for the next rule.
				keyboard = rule.action(keyboard, languageTypes, specialSymbolTypes).toMutableList()
			}
		}
		// Validation allows SEARCH only together with a language, SPECIAL and a numeric type.
		// After the rules have run, such layouts get utility keys added. The microphone key is
		// blocked exactly when the microphone is disabled, and the bucket key is always unblocked.
		if (specialSymbolTypes.contains(SpecialSymbolsKeyboardTypes.SEARCH)) {
			keyboard = keyboard.toMutableList()
			addUtilityKeys(keyboard)
			keyboard.firstOrNull { it is CommonUtilityKey.MicrophoneKey }?.let { key ->
				if (key is Blockable) key.applyBlockState(!isMicrophoneEnabled)
			}
			keyboard.firstOrNull { it is CommonUtilityKey.BucketKey }?.let { key ->
				if (key is Blockable) key.applyBlockState(false)
			}
		}
		return if (mapBlockKeys) {
			keyboard.mapBlockableKeys()
		} else {
			keyboard
		}
	} else {
		// The message lists the combinations that isForbiddenCombination accepts, so the two have
		// to be kept in step when either changes.
		val errorMessage = "Forbidden keyboard combination: Language: $languageTypes, Symbols: $specialSymbolTypes \n" +
				"need use: \n" +
				"1) Language + Special or \n" +
				"2) Language + Special_Password or \n" +
				"3) Numeric or \n" +
				"4) Numeric without ok or \n" +
				"5) Language + Special + Numeric or \n" +
				"6) Language + Special_Password + Numeric or \n" +
				"7) Language + Numeric or \n" +
				"8) Language or \n" +
				"9) Language + Special + Numeric + Search"
		Log.errorWithTag("Forbidden", errorMessage)
		throw IllegalArgumentException(errorMessage)
	}
}

// True when the combination is none of the allowed ones listed in the error message.
private fun isForbiddenCombination(
	languageTypes: List<LanguageKeyboardTypes>,
	specialSymbolsTypes: List<SpecialSymbolsKeyboardTypes>
): Boolean {
	val hasNoLanguage = languageTypes.isEmpty()
	val hasSpecial = specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL)
	val hasSpecialPassword = specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD)
	// NUMERIC and NUMERIC_WITHOUT_OK count alike here, so either one, or both together, satisfies
	// the numeric part of a case.
	val hasNumeric = specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.NUMERIC) ||
			specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.NUMERIC_WITHOUT_OK)
	val hasSearch = specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SEARCH)

	// Cases are tried top to bottom and the first match wins. No language with [SPECIAL] fails
	// case 3 and hits the catch-all, as does no language with no symbols, because case 3 needs a
	// numeric type. SPECIAL together with SPECIAL_PASSWORD matches no case. A list holding only
	// EMPTY is not empty, so it counts as a language.
	return when {
		!hasNoLanguage && hasSpecial && !hasSpecialPassword && !hasNumeric && !hasSearch -> false // Case 1
		!hasNoLanguage && !hasSpecial && hasSpecialPassword && !hasNumeric && !hasSearch -> false // Case 2
		hasNoLanguage && !hasSpecial && !hasSpecialPassword && hasNumeric && !hasSearch -> false // Case 3 & 4
		!hasNoLanguage && hasSpecial && !hasSpecialPassword && hasNumeric && !hasSearch -> false // Case 5
		!hasNoLanguage && !hasSpecial && hasSpecialPassword && hasNumeric && !hasSearch -> false // Case 6
		!hasNoLanguage && !hasSpecial && !hasSpecialPassword && hasNumeric && !hasSearch -> false // Case 7
		!hasNoLanguage && !hasSpecial && !hasSpecialPassword && !hasNumeric && !hasSearch -> false // Case 8
		// Reached only by combinations outside cases 1 to 8. It is false only for a language with
		// SPECIAL, a numeric type and SEARCH but no SPECIAL_PASSWORD, which falls through to case
		// 9.
		hasNoLanguage || !hasSpecial || hasSpecialPassword || !hasNumeric || !hasSearch -> true
		else -> false // Case 9
	}
}

/**
 * Order matters: the language rule runs first and blocks every Blockable key, and the numeric and
 * special rules then adjust that state. The closures capture uppercase for the language rule.
 */
private fun createKeyboardRules(uppercase: Boolean, isMicrophoneEnabled: Boolean): List<KeyboardRule> {
	return listOf(
		KeyboardRule(
			action = { keyboard, languageTypes, specialSymbolsTypes ->
				applyLanguageRules(uppercase, keyboard, languageTypes, specialSymbolsTypes)
			}
		),
		KeyboardRule(
			specialSymbolTypes = listOf(SpecialSymbolsKeyboardTypes.NUMERIC_WITHOUT_OK),
			action = { keyboard, languageTypes, specialSymbolsTypes ->
				applyNumericWithoutOkRule(keyboard, languageTypes, specialSymbolsTypes)
			}
		),
		KeyboardRule(
			specialSymbolTypes = listOf(SpecialSymbolsKeyboardTypes.NUMERIC),
			action = { keyboard, languageTypes, specialSymbolsTypes ->
				applyNumericRule(keyboard, languageTypes, specialSymbolsTypes)
			}
		),
		KeyboardRule(
			specialSymbolTypes = listOf(SpecialSymbolsKeyboardTypes.SPECIAL),
			action = { keyboard, languageTypes, specialSymbolsTypes ->
				restrictSpecialKeyboard(keyboard, languageTypes, specialSymbolsTypes)
			}
		),
		KeyboardRule(
			specialSymbolTypes = listOf(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD),
			action = { keyboard, languageTypes, specialSymbolsTypes ->
				restrictSpecialPasswordKeyboard(keyboard, languageTypes, specialSymbolsTypes)
			}
		)
	)
}

private fun applyLanguageRules(
	uppercase: Boolean,
	keyboard: MutableList<CommonKeyboardKey>,
	languageTypes: List<LanguageKeyboardTypes>,
	specialSymbolsTypes: List<SpecialSymbolsKeyboardTypes>
): List<CommonKeyboardKey> {
	// Everything starts blocked, so only keys explicitly unblocked below end up usable; with no
	// language type the function ends after this step.
	keyboard.forEach { keyToBlock ->
		if (keyToBlock is Blockable) keyToBlock.applyBlockState(true)
	}
	// With two or more languages the ChangeLanguage key is usable, and the Uppercase key is
	// unblocked only when the layout is not already uppercase.
	if (languageTypes.size >= 2) {
		keyboard.firstOrNull { it is CommonUtilityKey.Clear }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		if (!uppercase) keyboard.firstOrNull { it is CommonUtilityKey.Uppercase }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		keyboard.firstOrNull { it is CommonUtilityKey.ChangeLanguage }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		keyboard.firstOrNull { it is CommonTextUtilityKey.OK }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		// SPECIAL or SPECIAL_PASSWORD opens the Space, Ampersat, Underscore, Plus, Comma, Dot and
		// Dash keys.
		if(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) ||
			(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD))){
			keyboard.firstOrNull { it is CommonUtilityKey.Space }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Ampersat }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Underscore }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Comma }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Dot }
				?.let { if(it is Blockable) it.applyBlockState(false) }
			keyboard.firstOrNull { it is CommonSpecialCharactersKey.Dash }
				?.let { if(it is Blockable) it.applyBlockState(false) }
		}

		// Letter keys are recognised by button type, so every LANGUAGE_TEXT_BUTTON key is
		// unblocked regardless of which language it belongs to.
		keyboard
			.filter { it.buttonType == KeyboardButtonTypes.LANGUAGE_TEXT_BUTTON }
			.forEach { keyToUnblock ->
				if (keyToUnblock is Blockable) {
					keyToUnblock.applyBlockState(false)
				}
			}
		return keyboard
	}
	// With one language, ChangeLanguage is not unblocked, unlike the multi-language case.
	if (languageTypes.size == 1) {
		if(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) ||
			(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD))){
			keyboard.firstOrNull { it is CommonUtilityKey.Space }
				?.let { if(it is Blockable) it.applyBlockState(false) }
		}
		keyboard.firstOrNull { it is CommonUtilityKey.Clear }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		if (!uppercase) keyboard.firstOrNull { it is CommonUtilityKey.Uppercase }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		keyboard.firstOrNull { it is CommonTextUtilityKey.OK }
			?.let { if(it is Blockable) it.applyBlockState(false) }
		// For RU the list is rebuilt from digits and Russian keys, and the ChangeLanguage key,
		// matched by its text, is swapped for Yo, so a single-language Russian layout has Yo in
		// that slot. Only Space among the special keys is opened on this path. The returned list
		// is the new one from replaceKeys, not the parameter.
		if(languageTypes.first() == LanguageKeyboardTypes.RU){
			keyboard.clear()
			keyboard.addAll(CommonKeyData.digitKeys)
			keyboard.addAll(CommonKeyData.russianKeys)
			val mapreplace = LinkedHashMap<String,CommonKeyboardKey>()
			mapreplace[CommonUtilityKey.ChangeLanguage.text] = CommonKeyboardRuAlphabets.Yo
			val replacedKeyboard = replaceKeys(keyboard, mapreplace)
			replacedKeyboard
				.filter { it.buttonType == KeyboardButtonTypes.LANGUAGE_TEXT_BUTTON }
				.forEach { keyToUnblock ->
					if (keyToUnblock is Blockable) {
						keyToUnblock.applyBlockState(false)
					}
				}
			return replacedKeyboard
		} else {
			// Covers EN and EMPTY: the special character keys open only when SPECIAL or
			// SPECIAL_PASSWORD is present.
			if(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) ||
				(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD))){
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Ampersat }
					?.let { if(it is Blockable) it.applyBlockState(false) }
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Underscore }
					?.let { if(it is Blockable) it.applyBlockState(false) }
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
					?.let { if(it is Blockable) it.applyBlockState(false) }
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Comma }
					?.let { if(it is Blockable) it.applyBlockState(false) }
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Dot }
					?.let { if(it is Blockable) it.applyBlockState(false) }
				keyboard.firstOrNull { it is CommonSpecialCharactersKey.Dash }
					?.let { if(it is Blockable) it.applyBlockState(false) }
			}
		}
		keyboard
			.filter { it.buttonType == KeyboardButtonTypes.LANGUAGE_TEXT_BUTTON }
			.forEach { keyToUnblock ->
				if (keyToUnblock is Blockable) {
					keyToUnblock.applyBlockState(false)
				}
			}
	}
	// Reached for one non-RU language or for no language at all; in the latter case every
	// Blockable key is still blocked.
	return keyboard
}

/**
 * Unblocks digits and Clear and blocks OK. Because it runs after the language rule, an OK key that
 * rule unblocked ends up blocked here, unless the NUMERIC rule also applies later and unblocks it
 * again.
 */
private fun applyNumericWithoutOkRule(
	keyboard: List<CommonKeyboardKey>,
	languageTypes: List<LanguageKeyboardTypes>,
	specialSymbolsTypes: List<SpecialSymbolsKeyboardTypes>
): List<CommonKeyboardKey> {
	var updatedKeyboard = keyboard
	// Without a language, Plus is blocked and then swapped with Space by text. Validation lets
	// no-language layouts through only with numeric types, so the inner check holds there. If
	// Space sits at index i and Plus at j, the result has Plus at i and Space at j.
	if(languageTypes.isEmpty()){
		val plus = CommonSpecialCharactersKey.Plus
		updatedKeyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
			?.let { plusToClick -> if(plusToClick is Blockable)plusToClick.applyBlockState(true) }
		if(!specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) &&
			!specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD)){
			val space = CommonUtilityKey.Space
			val map = HashMap<String, CommonKeyboardKey>()
			map[space.text] = plus
			map[plus.text] = space
			// replaceKeys returns a new list, so the steps below change block state on keys of
			// that list, and it is what gets returned.
			updatedKeyboard = replaceKeys(keyboard, map)
		}
	} else {
		// With a language, Plus is opened only when SPECIAL or SPECIAL_PASSWORD is present and is
		// not blocked by this method.
		if((specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) ||
					(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD)))){
			updatedKeyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
				?.let { plusToClick -> if(plusToClick is Blockable)plusToClick.applyBlockState(false) }
		}
	}
	updatedKeyboard.firstOrNull { it is CommonTextUtilityKey.OK }
		?.let { okToClick -> if(okToClick is Blockable) okToClick.applyBlockState(true) }
	updatedKeyboard.firstOrNull { it is CommonUtilityKey.Clear }
		?.let { clearToClick -> if(clearToClick is Blockable)clearToClick.applyBlockState(false) }
	updatedKeyboard
		.filter { it.buttonType == KeyboardButtonTypes.DIGIT }
		.forEach { digitToClick ->
			if (digitToClick is Blockable) {
				digitToClick.applyBlockState(false)
			}
		}
	return updatedKeyboard
}

/**
 * Works like applyNumericWithoutOkRule, except that without a language Plus is unblocked, and OK
 * is unblocked at the end, so a NUMERIC layout keeps its OK key.
 */
private fun applyNumericRule(
	keyboard: List<CommonKeyboardKey>,
	languageTypes: List<LanguageKeyboardTypes>,
	specialSymbolsTypes: List<SpecialSymbolsKeyboardTypes>
): List<CommonKeyboardKey> {
	var updatedKeyboard = keyboard
	if(languageTypes.isEmpty()){
		val plus = CommonSpecialCharactersKey.Plus
		updatedKeyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
			?.let { plusToClick -> if(plusToClick is Blockable)plusToClick.applyBlockState(false) }
		if(!specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) &&
			!specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD)){
			val space = CommonUtilityKey.Space
			val map = HashMap<String, CommonKeyboardKey>()
			map[space.text] = plus
			map[plus.text] = space
			updatedKeyboard = replaceKeys(keyboard, map)
		}
	} else {
		if((specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL) ||
					(specialSymbolsTypes.contains(SpecialSymbolsKeyboardTypes.SPECIAL_PASSWORD)))){
			updatedKeyboard.firstOrNull { it is CommonSpecialCharactersKey.Plus }
				?.let { plusToClick -> if(plusToClick is Blockable)plusToClick.applyBlockState(false) }
		}
	}
	updatedKeyboard.firstOrNull { it is CommonTextUtilityKey.OK }
		?.let { okToClick -> if(okToClick is Blockable) okToClick.applyBlockState(false) }
	updatedKeyboard.firstOrNull { it is CommonUtilityKey.Clear }
		?.let { clearToClick -> if(clearToClick is Blockable)clearToClick.applyBlockState(false) }
	updatedKeyboard
		.filter { it.buttonType == KeyboardButtonTypes.DIGIT }
		.forEach { digitToClick ->
			if (digitToClick is Blockable) {
				digitToClick.applyBlockState(false)
			}
		}
	return updatedKeyboard
}

// Splits the keys into rows of 12 and appends microphone, bucket and invisible keys to the rows.
fun addUtilityKeys(keyboard: MutableList<CommonKeyboardKey>) {
	// For 40 keys the rows hold 12, 12, 12 and 4 keys, and the result has 44: the microphone at
	// index 12, the bucket at 25, and invisible keys at 38 and at 43, right after the short last
	// row.
	val chunks = keyboard.chunked(12).map { it.toMutableList() }
	// An empty keyboard is left unchanged and creates no invisible keys.
	if (chunks.isEmpty()) return
	chunks.forEachIndexed { index, row ->
		when (index) {
			0 -> row.add(CommonUtilityKey.MicrophoneKey)
			1 -> row.add(CommonUtilityKey.BucketKey)
			else -> row.add(createInvisibleKey())
		}
	}
	// The list passed in is refilled in place, so callers see the new order through the same
	// object.
	keyboard.clear()
	keyboard.addAll(chunks.flatten())
}

@Suppress("FunctionName")
fun CommonKeyboardKey.convertKeyText(uppercase: Boolean): String {
	// uppercase() and lowercase() without arguments use the invariant locale, so the result does
	// not depend on the device language.
	return when (uppercase) {
		true -> text.uppercase()
		else -> text.lowercase()
	}
}


/**
 * Each predicate matches by type with is, so it holds for any key of that type, not for a key that
 * merely has the same text.
 */
fun CommonKeyboardKey.isSpaceKey() = this is CommonUtilityKey.Space

fun CommonKeyboardKey.isVisibleTextKey() = this is CommonUtilityKey.VisibleTextKey

fun CommonKeyboardKey.isInvisibleTextKey() = this is CommonUtilityKey.InVisibleTextKey

fun CommonKeyboardKey.isClearKey() = this is CommonUtilityKey.Clear

fun CommonKeyboardKey.isUppercaseKey() = this is CommonUtilityKey.Uppercase

fun CommonKeyboardKey.isChangeLanguageKey() = this is CommonUtilityKey.ChangeLanguage

fun CommonKeyboardKey.isMicrophoneKey() = this is CommonUtilityKey.MicrophoneKey

fun CommonKeyboardKey.isBucketKey() = this is CommonUtilityKey.BucketKey

fun CommonKeyboardKey.isOkKey() = this is CommonTextUtilityKey.OK

fun CommonKeyboardKey.isAbcKey() = this is CommonTextUtilityKey.ABC

fun CommonKeyboardKey.isSpecialCharactersKey() = this is CommonTextUtilityKey.SpecialCharacters
