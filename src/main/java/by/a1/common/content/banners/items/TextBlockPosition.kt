/*
 * Text block alignments, each tied to the key string used in banner data.
 */
package by.a1.common.content.banners.items

import com.talnemex.kotlin.extensions.enums.WithKey

enum class TextBlockPosition(override val key: String) : WithKey {
    ALIGN_LEFT("align-left"),

    ALIGN_RIGHT("align-right"),

    ALIGN_CENTER("align-center");
}
