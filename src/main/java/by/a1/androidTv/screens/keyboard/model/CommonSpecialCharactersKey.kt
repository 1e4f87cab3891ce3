package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

/**
 * Special-symbol keys. Each key is a singleton data object, so its blocked flag is shared by every
 * keyboard that shows it.
 */
sealed class CommonSpecialCharactersKey(
    override val text: String,
    override val keyCode: Int = 1,
    private var blocked: Boolean = true,
    override var buttonType: KeyboardButtonTypes = KeyboardButtonTypes.SPECIAL_SYMBOLS_BUTTON,
) : CommonKeyboardKey, Blockable {
    data object Ampersat : CommonSpecialCharactersKey("@")
    data object And : CommonSpecialCharactersKey("&")
    data object ArrowLeft : CommonSpecialCharactersKey("<")
    data object ArrowRight : CommonSpecialCharactersKey(">")
    data object Asterisk : CommonSpecialCharactersKey("*")
    data object BackSlash : CommonSpecialCharactersKey("\\")
    data object BoxBracketLeft : CommonSpecialCharactersKey("[")
    data object BoxBracketRight : CommonSpecialCharactersKey("]")
    data object Caret : CommonSpecialCharactersKey("^")
    data object Colon : CommonSpecialCharactersKey(":")
    data object Comma : CommonSpecialCharactersKey(",")
    data object CurlyBracketLeft : CommonSpecialCharactersKey("{")
    data object CurlyBracketRight : CommonSpecialCharactersKey("}")
    data object Dash : CommonSpecialCharactersKey("-")
    data object Dollar : CommonSpecialCharactersKey("\$")
    data object Dot : CommonSpecialCharactersKey(".")
    data object Equal : CommonSpecialCharactersKey("=")
    data object Euro : CommonSpecialCharactersKey("€")
    data object Exclamation : CommonSpecialCharactersKey("!")
    data object Grave : CommonSpecialCharactersKey("`")
    data object Hash : CommonSpecialCharactersKey("#")
    data object ParenthesesBracketsLeft : CommonSpecialCharactersKey("(")
    data object ParenthesesBracketsRight : CommonSpecialCharactersKey(")")
    data object Percent : CommonSpecialCharactersKey("%")
    data object Pipe : CommonSpecialCharactersKey("|")
    data object Plus : CommonSpecialCharactersKey("+")
    data object Question : CommonSpecialCharactersKey("?")
    data object Quotes : CommonSpecialCharactersKey("\"")
    data object Semicolon : CommonSpecialCharactersKey(";")
    data object SingleQuotes : CommonSpecialCharactersKey("'")
    data object Slash : CommonSpecialCharactersKey("/")
    data object Tide : CommonSpecialCharactersKey("~")
    data object Underscore : CommonSpecialCharactersKey("_")

    override fun isBlocked(): Boolean = blocked

    override fun withBlocked(isBlocked: Boolean): CommonKeyboardKey = this.also { blocked = isBlocked }
}
