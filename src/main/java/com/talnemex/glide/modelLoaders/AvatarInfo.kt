/*
 * Describes what an avatar is drawn from: a drawable resource with an optional tint, a name's
 * first letter on a colored circle, or a web URL.
 */
package com.talnemex.glide.modelLoaders

sealed class AvatarInfo {

    sealed class Local : AvatarInfo() {
        data class Resource(val id: Int, val tint: Int?) : Local()
        data class FirstLetter(
            val name: String,
            val letterColor: Int,
            val backgroundColor: Int
        ) : Local()
    }

    sealed class Remote : AvatarInfo() {
        data class Web(val url: String) : Remote()
    }

}
