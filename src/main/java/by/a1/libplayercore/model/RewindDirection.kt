/*
 * Names both rewind directions; @Keep protects them from code shrinking.
 */
package by.a1.libplayercore.model

import androidx.annotation.Keep

@Keep
enum class RewindDirection {

    FORWARD,

    BACKWARD
}
