/*
 * Defines the 26 lowercase English letter keys as singleton objects of one sealed class, each
 * acting as both a CommonKeyboardKey and a Blockable. Each letter holds its text, a keyCode of 1
 * by default, a mutable button type and a mutable blocked flag. Because each letter is a single
 * object, changing the flag through setBlocked or withBlocked changes it for every holder of that
 * letter, and isBlocked reads back whatever was last written.
 */
package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

sealed class CommonKeyboardENAlphabets(
    override val text: String,
    override val keyCode: Int = 1,
    private var enabled: Boolean = true,
    override var buttonType: KeyboardButtonTypes = KeyboardButtonTypes.LANGUAGE_TEXT_BUTTON
) : CommonKeyboardKey, Blockable {
    /**
     * Returns the stored flag exactly as setBlocked or withBlocked last wrote it; it starts as
     * true from the constructor default.
     */
    override fun isBlocked(): Boolean = enabled

    fun setBlocked(value: Boolean) {
        enabled = value
    }

    // Updates the shared letter instance in place and returns it.
    override fun withBlocked(value: Boolean): CommonKeyboardKey {
        // The when is an expression over a sealed type, so it must list every letter, and adding a
        // letter object without a branch here fails to compile. Each branch yields the same object
        // as this, e.g. calling it on B yields B.
        val key = when (this) {
            A -> A
            B -> B
            C -> C
            D -> D
            E -> E
            F -> F
            G -> G
            H -> H
            I -> I
            J -> J
            K -> K
            L -> L
            M -> M
            N -> N
            O -> O
            P -> P
            Q -> Q
            R -> R
            S -> S
            T -> T
            U -> U
            V -> V
            W -> W
            X -> X
            Y -> Y
            Z -> Z
        }
        // The flag is written on the shared object before it is returned, so every other holder of
        // this letter sees the new value too.
        key.setBlocked(value)
        return key
    }


    /**
     * Only text is passed, so every letter gets keyCode 1 and LANGUAGE_TEXT_BUTTON.
     */
    data object A : CommonKeyboardENAlphabets("a")
    data object B : CommonKeyboardENAlphabets("b")
    data object C : CommonKeyboardENAlphabets("c")
    data object D : CommonKeyboardENAlphabets("d")
    data object E : CommonKeyboardENAlphabets("e")
    data object F : CommonKeyboardENAlphabets("f")
    data object G : CommonKeyboardENAlphabets("g")
    data object H : CommonKeyboardENAlphabets("h")
    data object I : CommonKeyboardENAlphabets("i")
    data object J : CommonKeyboardENAlphabets("j")
    data object K : CommonKeyboardENAlphabets("k")
    data object L : CommonKeyboardENAlphabets("l")
    data object M : CommonKeyboardENAlphabets("m")
    data object N : CommonKeyboardENAlphabets("n")
    data object O : CommonKeyboardENAlphabets("o")
    data object P : CommonKeyboardENAlphabets("p")
    data object Q : CommonKeyboardENAlphabets("q")
    data object R : CommonKeyboardENAlphabets("r")
    data object S : CommonKeyboardENAlphabets("s")
    data object T : CommonKeyboardENAlphabets("t")
    data object U : CommonKeyboardENAlphabets("u")
    data object V : CommonKeyboardENAlphabets("v")
    data object W : CommonKeyboardENAlphabets("w")
    data object X : CommonKeyboardENAlphabets("x")
    data object Y : CommonKeyboardENAlphabets("y")
    data object Z : CommonKeyboardENAlphabets("z")

}
