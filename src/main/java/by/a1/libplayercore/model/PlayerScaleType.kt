/*
 * Lists three scale modes; @Keep protects them from code shrinking.
 */
package by.a1.libplayercore.model

import androidx.annotation.Keep

@Keep
enum class PlayerScaleType {

    CENTER_INSIDE,

    CENTER_CROP,

    FIT_XY
}
