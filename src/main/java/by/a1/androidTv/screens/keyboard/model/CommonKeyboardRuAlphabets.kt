/*
 * Defines a closed set of singleton keyboard keys, each holding a one-character text, a key code
 * and a button type that defaults to LANGUAGE_TEXT_BUTTON. Each key also keeps a mutable flag that
 * withBlocked and setEnabled write and isBlocked reads. Every key is a Kotlin object, so there is
 * one instance per process. A change to its flag or buttonType made through any reference is
 * therefore seen by every other holder of that key. withBlocked dispatches through an exhaustive
 * when over all subclasses and returns the same singleton rather than a copy.
 */
package by.a1.androidTv.screens.keyboard.model

import by.a1.androidTv.screens.keyboard.Blockable
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import by.a1.androidTv.screens.keyboard.KeyboardButtonTypes

/**
 * No subclass passes anything but text, so every key reports keyCode 1 and callers must tell keys
 * apart by text or identity. The enabled flag starts true, so isBlocked returns true before any
 * write. buttonType is a var on a shared singleton, so reassigning it on one key changes it for
 * every screen that uses that key.
 */
sealed class CommonKeyboardRuAlphabets(
    override val text: String,
    override val keyCode: Int = 1,
    private var enabled: Boolean = true,
    override var buttonType: KeyboardButtonTypes = KeyboardButtonTypes.LANGUAGE_TEXT_BUTTON
) : CommonKeyboardKey, Blockable {

    /**
     * Reads the same field that withBlocked and setEnabled write. For example, withBlocked(true)
     * followed by isBlocked() yields true, and withBlocked(false) followed by isBlocked() yields
     * false.
     */
    override fun isBlocked(): Boolean = enabled

    // Updates the flag on the matching letter singleton and returns that singleton.
    override fun withBlocked(blocked: Boolean): CommonKeyboardKey {
        // The when is used as an expression over a sealed hierarchy, so it must be exhaustive:
        // adding a new letter object without a branch here stops compilation. Each branch matches
        // the one singleton equal to this, so the result is always the receiver itself. For
        // example, Ka.withBlocked(false) stores false in Ka's flag and returns Ka.
        return when (this) {
            Aa -> {
                Aa.setEnabled(blocked)
                Aa
            }
            Be -> {
                Be.setEnabled(blocked)
                Be
            }
            Ve -> {
                Ve.setEnabled(blocked)
                Ve
            }
            Ge -> {
                Ge.setEnabled(blocked)
                Ge
            }
            De -> {
                De.setEnabled(blocked)
                De
            }
            Ee -> {
                Ee.setEnabled(blocked)
                Ee
            }
            Yo -> {
                Yo.setEnabled(blocked)
                Yo
            }
            Je -> {
                Je.setEnabled(blocked)
                Je
            }
            Ze -> {
                Ze.setEnabled(blocked)
                Ze
            }
            Ii -> {
                Ii.setEnabled(blocked)
                Ii
            }
            Yi -> {
                Yi.setEnabled(blocked)
                Yi
            }
            Ka -> {
                Ka.setEnabled(blocked)
                Ka
            }
            Ll -> {
                Ll.setEnabled(blocked)
                Ll
            }
            Mm -> {
                Mm.setEnabled(blocked)
                Mm
            }
            Nn -> {
                Nn.setEnabled(blocked)
                Nn
            }
            Oo -> {
                Oo.setEnabled(blocked)
                Oo
            }
            Pe -> {
                Pe.setEnabled(blocked)
                Pe
            }
            Rr -> {
                Rr.setEnabled(blocked)
                Rr
            }
            Es -> {
                Es.setEnabled(blocked)
                Es
            }
            Tt -> {
                Tt.setEnabled(blocked)
                Tt
            }
            Yy -> {
                Yy.setEnabled(blocked)
                Yy
            }
            Ef -> {
                Ef.setEnabled(blocked)
                Ef
            }
            Ha -> {
                Ha.setEnabled(blocked)
                Ha
            }
            Ce -> {
                Ce.setEnabled(blocked)
                Ce
            }
            Che -> {
                Che.setEnabled(blocked)
                Che
            }
            Sha -> {
                Sha.setEnabled(blocked)
                Sha
            }
            Shca -> {
                Shca.setEnabled(blocked)
                Shca
            }
            Tverduy -> {
                Tverduy.setEnabled(blocked)
                Tverduy
            }
            Yyu -> {
                Yyu.setEnabled(blocked)
                Yyu
            }
            Myagkiy -> {
                Myagkiy.setEnabled(blocked)
                Myagkiy
            }
            Ye -> {
                Ye.setEnabled(blocked)
                Ye
            }
            You -> {
                You.setEnabled(blocked)
                You
            }
            Ya -> {
                Ya.setEnabled(blocked)
                Ya
            }
        }
    }
    /**
     * This public writer sets the same flag as withBlocked, so calling it directly has the same
     * effect, only without a key being returned. Because the key is a singleton, the new value
     * persists for the life of the process until it is written again.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Each letter object passes only its text, so it inherits keyCode 1, the initial flag value
     * and the default button type. Its toString returns the object name instead of text, so logs
     * show "Aa" rather than the character itself.
     */
    data object Aa: CommonKeyboardRuAlphabets("\u0430") {
        override fun toString(): String {
            return "Aa"
        }
    }

    data object Be: CommonKeyboardRuAlphabets("\u0431") {
        override fun toString(): String {
            return "Be"
        }
    }

    data object Ce: CommonKeyboardRuAlphabets("\u0446") {
        override fun toString(): String {
            return "Ce"
        }
    }

    data object Che: CommonKeyboardRuAlphabets("\u0447") {
        override fun toString(): String {
            return "Che"
        }
    }

    data object De: CommonKeyboardRuAlphabets("\u0434") {
        override fun toString(): String {
            return "De"
        }
    }

    data object Ee: CommonKeyboardRuAlphabets("\u0435") {
        override fun toString(): String {
            return "Ee"
        }
    }

    data object Ef: CommonKeyboardRuAlphabets("\u0444") {
        override fun toString(): String {
            return "Ef"
        }
    }

    data object Es: CommonKeyboardRuAlphabets("\u0441") {
        override fun toString(): String {
            return "Es"
        }
    }

    data object Ge: CommonKeyboardRuAlphabets("\u0433") {
        override fun toString(): String {
            return "Ge"
        }
    }

    data object Ha: CommonKeyboardRuAlphabets("\u0445") {
        override fun toString(): String {
            return "Ha"
        }
    }

    data object Ii: CommonKeyboardRuAlphabets("\u0438") {
        override fun toString(): String {
            return "Ii"
        }
    }

    data object Je: CommonKeyboardRuAlphabets("\u0436") {
        override fun toString(): String {
            return "Je"
        }
    }

    data object Ka: CommonKeyboardRuAlphabets("\u043a") {
        override fun toString(): String {
            return "Ka"
        }
    }

    data object Ll: CommonKeyboardRuAlphabets("\u043b") {
        override fun toString(): String {
            return "Ll"
        }
    }

    data object Mm: CommonKeyboardRuAlphabets("\u043c") {
        override fun toString(): String {
            return "Mm"
        }
    }

    /**
     * As with the other letters, the printable name here is the object name, not the character in
     * text, so matching keys by toString() will not match them against typed input.
     */
    data object Myagkiy: CommonKeyboardRuAlphabets("\u044c") {
        override fun toString(): String {
            return "Myagkiy"
        }
    }

    data object Nn: CommonKeyboardRuAlphabets("\u043d") {
        override fun toString(): String {
            return "Nn"
        }
    }

    data object Oo: CommonKeyboardRuAlphabets("\u043e") {
        override fun toString(): String {
            return "Oo"
        }
    }

    data object Pe: CommonKeyboardRuAlphabets("\u043f") {
        override fun toString(): String {
            return "Pe"
        }
    }

    data object Rr: CommonKeyboardRuAlphabets("\u0440") {
        override fun toString(): String {
            return "Rr"
        }
    }

    data object Sha: CommonKeyboardRuAlphabets("\u0448") {
        override fun toString(): String {
            return "Sha"
        }
    }

    data object Shca: CommonKeyboardRuAlphabets("\u0449") {
        override fun toString(): String {
            return "Shca"
        }
    }

    data object Tt: CommonKeyboardRuAlphabets("\u0442") {
        override fun toString(): String {
            return "Tt"
        }
    }

    data object Tverduy: CommonKeyboardRuAlphabets("\u044a") {
        override fun toString(): String {
            return "Tverduy"
        }
    }

    data object Ve: CommonKeyboardRuAlphabets("\u0432") {
        override fun toString(): String {
            return "Ve"
        }
    }

    data object Ya: CommonKeyboardRuAlphabets("\u044f") {
        override fun toString(): String {
            return "Ya"
        }
    }

    data object Ye: CommonKeyboardRuAlphabets("\u044d") {
        override fun toString(): String {
            return "Ye"
        }
    }

    data object Yi: CommonKeyboardRuAlphabets("\u0439") {
        override fun toString(): String {
            return "Yi"
        }
    }

    /**
     * Its text is a single escaped character like every other key here. Code that needs the
     * character must read text, since toString gives "Yo".
     */
    data object Yo: CommonKeyboardRuAlphabets("\u0451") {
        override fun toString(): String {
            return "Yo"
        }
    }

    data object You: CommonKeyboardRuAlphabets("\u044e") {
        override fun toString(): String {
            return "You"
        }
    }

    data object Yy: CommonKeyboardRuAlphabets("\u0443") {
        override fun toString(): String {
            return "Yy"
        }
    }

    data object Yyu: CommonKeyboardRuAlphabets("\u044b") {
        override fun toString(): String {
            return "Yyu"
        }
    }

    /**
     * Objects are declared alphabetically by name here, while withBlocked lists its branches in a
     * different order. A new key must be declared here and also given its own branch there.
     */
    data object Ze: CommonKeyboardRuAlphabets("\u0437") {
        override fun toString(): String {
            return "Ze"
        }
    }
}
