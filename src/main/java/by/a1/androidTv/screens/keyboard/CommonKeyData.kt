/*
 * Builds the fixed, ordered key lists for the keyboard layouts: digits, English letters, English
 * letters preceded by digits, Russian letters and special characters. Each create function returns
 * a new mutable list on every call. Each lazy property calls its create function once, on first
 * read, and then returns that same list. The three 36-key lists put the same kind of key at the
 * same index: a layout switch at 11, Uppercase at 23 and OK at 35. Swapping one list for another
 * therefore keeps those keys in place.
 */
package by.a1.androidTv.screens.keyboard

import by.a1.androidTv.screens.keyboard.model.CommonKeyboardDigit
import by.a1.androidTv.screens.keyboard.model.CommonKeyboardENAlphabets
import by.a1.androidTv.screens.keyboard.model.CommonKeyboardRuAlphabets
import by.a1.androidTv.screens.keyboard.model.CommonSpecialCharactersKey
import by.a1.androidTv.screens.keyboard.model.CommonTextUtilityKey
import by.a1.androidTv.screens.keyboard.model.CommonUtilityKey

object CommonKeyData {
    /**
     * Built on first read and cached, so every later read returns the same 12-key list instance
     * rather than a new one.
     */
    val digitKeys: List<CommonKeyboardKey> by lazy { createDigitKeys() }

    /**
     * Cached 36-key English layout without the digit keys.
     */
    val englishLetters: List<CommonKeyboardKey> by lazy { createEnglishLetters() }

    /**
     * Cached 48-key list: the 12 digit-list keys followed by the 36 English layout keys.
     */
    val englishKeys: List<CommonKeyboardKey> by lazy { createEnglishKeys() }

    /**
     * Cached 36-key Russian layout.
     */
    val russianKeys: List<CommonKeyboardKey> by lazy { createRussianKeys() }

    /**
     * Cached 36-key special-character layout.
     */
    val specialKeys: List<CommonKeyboardKey> by lazy { createSpecialKeys() }

    /**
     * Starts with a fresh digit list, so every letter-layout index is shifted by 12 compared with
     * createEnglishLetters: Q sits at 12, Uppercase at 35 and OK at 47.
     */
    fun createEnglishKeys(): List<CommonKeyboardKey> {
        val allKeys = mutableListOf<CommonKeyboardKey>()
        allKeys.addAll(createDigitKeys())
        // From here the sequence repeats createEnglishLetters entry for entry, so an edit to one
        // English layout has to be made in both to keep them matching.
        allKeys.add(CommonKeyboardENAlphabets.Q)
        allKeys.add(CommonKeyboardENAlphabets.W)
        allKeys.add(CommonKeyboardENAlphabets.E)
        allKeys.add(CommonKeyboardENAlphabets.R)
        allKeys.add(CommonKeyboardENAlphabets.T)
        allKeys.add(CommonKeyboardENAlphabets.Y)
        allKeys.add(CommonKeyboardENAlphabets.U)
        allKeys.add(CommonKeyboardENAlphabets.I)
        allKeys.add(CommonKeyboardENAlphabets.O)
        allKeys.add(CommonKeyboardENAlphabets.P)
        allKeys.add(CommonSpecialCharactersKey.Ampersat)
        // The switch to the special-character layout sits at 23 here and at 11 in the letter-only
        // list; the special list puts ABC in that slot.
        allKeys.add(CommonTextUtilityKey.SpecialCharacters)
        allKeys.add(CommonKeyboardENAlphabets.A)
        allKeys.add(CommonKeyboardENAlphabets.S)
        allKeys.add(CommonKeyboardENAlphabets.D)
        allKeys.add(CommonKeyboardENAlphabets.F)
        allKeys.add(CommonKeyboardENAlphabets.G)
        allKeys.add(CommonKeyboardENAlphabets.H)
        allKeys.add(CommonKeyboardENAlphabets.J)
        allKeys.add(CommonKeyboardENAlphabets.K)
        allKeys.add(CommonKeyboardENAlphabets.L)
        allKeys.add(CommonSpecialCharactersKey.Underscore)
        allKeys.add(CommonSpecialCharactersKey.Plus)
        allKeys.add(CommonUtilityKey.Uppercase)
        allKeys.add(CommonKeyboardENAlphabets.Z)
        allKeys.add(CommonKeyboardENAlphabets.X)
        allKeys.add(CommonKeyboardENAlphabets.C)
        allKeys.add(CommonKeyboardENAlphabets.V)
        allKeys.add(CommonKeyboardENAlphabets.B)
        allKeys.add(CommonKeyboardENAlphabets.N)
        allKeys.add(CommonKeyboardENAlphabets.M)
        allKeys.add(CommonSpecialCharactersKey.Comma)
        allKeys.add(CommonSpecialCharactersKey.Dot)
        allKeys.add(CommonSpecialCharactersKey.Dash)
        // ChangeLanguage and OK close the list, and the Russian list ends with the same pair.
        allKeys.add(CommonUtilityKey.ChangeLanguage)
        allKeys.add(CommonTextUtilityKey.OK)
        return allKeys
    }

    /**
     * Builds the 36-key English layout with no digit keys, returning a new list on every call.
     */
    fun createEnglishLetters(): List<CommonKeyboardKey> {
        val allKeys = mutableListOf<CommonKeyboardKey>()
        allKeys.add(CommonKeyboardENAlphabets.Q)
        allKeys.add(CommonKeyboardENAlphabets.W)
        allKeys.add(CommonKeyboardENAlphabets.E)
        allKeys.add(CommonKeyboardENAlphabets.R)
        allKeys.add(CommonKeyboardENAlphabets.T)
        allKeys.add(CommonKeyboardENAlphabets.Y)
        allKeys.add(CommonKeyboardENAlphabets.U)
        allKeys.add(CommonKeyboardENAlphabets.I)
        allKeys.add(CommonKeyboardENAlphabets.O)
        allKeys.add(CommonKeyboardENAlphabets.P)
        // Ampersat is at index 10, the same index it has in the special-character list.
        allKeys.add(CommonSpecialCharactersKey.Ampersat)
        allKeys.add(CommonTextUtilityKey.SpecialCharacters)
        allKeys.add(CommonKeyboardENAlphabets.A)
        allKeys.add(CommonKeyboardENAlphabets.S)
        allKeys.add(CommonKeyboardENAlphabets.D)
        allKeys.add(CommonKeyboardENAlphabets.F)
        allKeys.add(CommonKeyboardENAlphabets.G)
        allKeys.add(CommonKeyboardENAlphabets.H)
        allKeys.add(CommonKeyboardENAlphabets.J)
        allKeys.add(CommonKeyboardENAlphabets.K)
        allKeys.add(CommonKeyboardENAlphabets.L)
        // Underscore and Plus take indices 21 and 22, matching the special-character list.
        allKeys.add(CommonSpecialCharactersKey.Underscore)
        allKeys.add(CommonSpecialCharactersKey.Plus)
        // Uppercase is at index 23 in every 36-key layout.
        allKeys.add(CommonUtilityKey.Uppercase)
        allKeys.add(CommonKeyboardENAlphabets.Z)
        allKeys.add(CommonKeyboardENAlphabets.X)
        allKeys.add(CommonKeyboardENAlphabets.C)
        allKeys.add(CommonKeyboardENAlphabets.V)
        allKeys.add(CommonKeyboardENAlphabets.B)
        allKeys.add(CommonKeyboardENAlphabets.N)
        allKeys.add(CommonKeyboardENAlphabets.M)
        // Comma, Dot and Dash take indices 31 to 33, the same as in the special-character list.
        allKeys.add(CommonSpecialCharactersKey.Comma)
        allKeys.add(CommonSpecialCharactersKey.Dot)
        allKeys.add(CommonSpecialCharactersKey.Dash)
        allKeys.add(CommonUtilityKey.ChangeLanguage)
        allKeys.add(CommonTextUtilityKey.OK)
        return allKeys
    }

    /**
     * Builds the 36-key Russian layout. It has no digit keys and none of the English layout's
     * punctuation, because letter keys fill those slots.
     */
    fun createRussianKeys(): List<CommonKeyboardKey> {
        val allKeys = mutableListOf<CommonKeyboardKey>()
        allKeys.add(CommonKeyboardRuAlphabets.Yi)
        allKeys.add(CommonKeyboardRuAlphabets.Ce)
        allKeys.add(CommonKeyboardRuAlphabets.Yy)
        allKeys.add(CommonKeyboardRuAlphabets.Ka)
        allKeys.add(CommonKeyboardRuAlphabets.Ee)
        allKeys.add(CommonKeyboardRuAlphabets.Nn)
        allKeys.add(CommonKeyboardRuAlphabets.Ge)
        allKeys.add(CommonKeyboardRuAlphabets.Sha)
        allKeys.add(CommonKeyboardRuAlphabets.Shca)
        allKeys.add(CommonKeyboardRuAlphabets.Ze)
        allKeys.add(CommonKeyboardRuAlphabets.Ha)
        // The special-character switch is at index 11, matching the English letter layout.
        allKeys.add(CommonTextUtilityKey.SpecialCharacters)
        allKeys.add(CommonKeyboardRuAlphabets.Ef)
        allKeys.add(CommonKeyboardRuAlphabets.Yyu)
        allKeys.add(CommonKeyboardRuAlphabets.Ve)
        allKeys.add(CommonKeyboardRuAlphabets.Aa)
        allKeys.add(CommonKeyboardRuAlphabets.Pe)
        allKeys.add(CommonKeyboardRuAlphabets.Rr)
        allKeys.add(CommonKeyboardRuAlphabets.Oo)
        allKeys.add(CommonKeyboardRuAlphabets.Ll)
        allKeys.add(CommonKeyboardRuAlphabets.De)
        allKeys.add(CommonKeyboardRuAlphabets.Je)
        allKeys.add(CommonKeyboardRuAlphabets.Ye)
        // Uppercase at index 23, as in the other 36-key lists.
        allKeys.add(CommonUtilityKey.Uppercase)
        allKeys.add(CommonKeyboardRuAlphabets.Ya)
        allKeys.add(CommonKeyboardRuAlphabets.Che)
        allKeys.add(CommonKeyboardRuAlphabets.Es)
        allKeys.add(CommonKeyboardRuAlphabets.Mm)
        allKeys.add(CommonKeyboardRuAlphabets.Ii)
        allKeys.add(CommonKeyboardRuAlphabets.Tt)
        allKeys.add(CommonKeyboardRuAlphabets.Myagkiy)
        allKeys.add(CommonKeyboardRuAlphabets.Be)
        allKeys.add(CommonKeyboardRuAlphabets.You)
        allKeys.add(CommonKeyboardRuAlphabets.Tverduy)
        // Same closing pair as the English layouts, with ChangeLanguage at 34 and OK at 35.
        allKeys.add(CommonUtilityKey.ChangeLanguage)
        allKeys.add(CommonTextUtilityKey.OK)
        return allKeys
    }

    /**
     * Builds the 36-key special-character layout. The keys it shares with the English layout
     * (Ampersat, Underscore, Plus, Comma, Dot, Dash) keep the same indices, so they stay in place
     * when the layout changes.
     */
    fun createSpecialKeys(): List<CommonKeyboardKey> {
        val allKeys = mutableListOf<CommonKeyboardKey>()
        allKeys.add(CommonSpecialCharactersKey.Exclamation)
        allKeys.add(CommonSpecialCharactersKey.Quotes)
        allKeys.add(CommonSpecialCharactersKey.Hash)
        allKeys.add(CommonSpecialCharactersKey.Dollar)
        allKeys.add(CommonSpecialCharactersKey.Percent)
        allKeys.add(CommonSpecialCharactersKey.And)
        allKeys.add(CommonSpecialCharactersKey.SingleQuotes)
        allKeys.add(CommonSpecialCharactersKey.ParenthesesBracketsLeft)
        allKeys.add(CommonSpecialCharactersKey.ParenthesesBracketsRight)
        allKeys.add(CommonSpecialCharactersKey.Asterisk)
        allKeys.add(CommonSpecialCharactersKey.Ampersat)
        // ABC takes index 11, where the letter layouts hold the special-character switch.
        allKeys.add(CommonTextUtilityKey.ABC)
        allKeys.add(CommonSpecialCharactersKey.CurlyBracketLeft)
        allKeys.add(CommonSpecialCharactersKey.Pipe)
        allKeys.add(CommonSpecialCharactersKey.CurlyBracketRight)
        allKeys.add(CommonSpecialCharactersKey.BackSlash)
        allKeys.add(CommonSpecialCharactersKey.Colon)
        allKeys.add(CommonSpecialCharactersKey.Semicolon)
        allKeys.add(CommonSpecialCharactersKey.ArrowLeft)
        allKeys.add(CommonSpecialCharactersKey.Equal)
        allKeys.add(CommonSpecialCharactersKey.ArrowRight)
        allKeys.add(CommonSpecialCharactersKey.Underscore)
        allKeys.add(CommonSpecialCharactersKey.Plus)
        // Uppercase stays at index 23 here too, although every other key in this list is a symbol.
        allKeys.add(CommonUtilityKey.Uppercase)
        allKeys.add(CommonSpecialCharactersKey.BoxBracketLeft)
        allKeys.add(CommonSpecialCharactersKey.Slash)
        allKeys.add(CommonSpecialCharactersKey.BoxBracketRight)
        allKeys.add(CommonSpecialCharactersKey.Caret)
        allKeys.add(CommonSpecialCharactersKey.Question)
        allKeys.add(CommonSpecialCharactersKey.Grave)
        allKeys.add(CommonSpecialCharactersKey.Tide)
        allKeys.add(CommonSpecialCharactersKey.Comma)
        allKeys.add(CommonSpecialCharactersKey.Dot)
        allKeys.add(CommonSpecialCharactersKey.Dash)
        // VisibleTextKey takes index 34, where the letter layouts hold ChangeLanguage, so
        // ChangeLanguage never appears in this list.
        allKeys.add(CommonUtilityKey.VisibleTextKey)
        allKeys.add(CommonTextUtilityKey.OK)
        return allKeys
    }

    /**
     * Builds 12 keys: One through Nine, then Zero, then Space and Clear. createEnglishKeys
     * prepends a fresh copy of this list, so any change in its length shifts every index there.
     */
    fun createDigitKeys(): List<CommonKeyboardKey> {
        val allKeys = mutableListOf<CommonKeyboardKey>()
        allKeys.add(CommonKeyboardDigit.One)
        allKeys.add(CommonKeyboardDigit.Two)
        allKeys.add(CommonKeyboardDigit.Three)
        allKeys.add(CommonKeyboardDigit.Four)
        allKeys.add(CommonKeyboardDigit.Five)
        allKeys.add(CommonKeyboardDigit.Six)
        allKeys.add(CommonKeyboardDigit.Seven)
        allKeys.add(CommonKeyboardDigit.Eight)
        allKeys.add(CommonKeyboardDigit.Nine)
        allKeys.add(CommonKeyboardDigit.Zero)
        allKeys.add(CommonUtilityKey.Space)
        allKeys.add(CommonUtilityKey.Clear)
        return allKeys
    }
}
