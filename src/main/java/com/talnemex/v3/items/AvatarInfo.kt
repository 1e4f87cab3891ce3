/*
 * Describes what an avatar shows and whether it belongs to the current user; create picks exactly
 * one of three image kinds.
 */
package com.talnemex.v3.items

import com.talnemex.lib.R
import com.talnemex.widgets.IImageBase

data class AvatarInfo(val image: InternalImage,
                      val currentUser: Boolean = false) {
    companion object {
        fun create(
            image: IImageBase? = null,
            currentUser: Boolean = false,
            newUser: Boolean = false,
            userName: String? = null): AvatarInfo =
            AvatarInfo(
                image = when {
                    // Precedence: a supplied image beats newUser, which beats the letter; e.g.
                    // image=null, newUser=false, userName="Anna" gives Letter("A"), while a null
                    // or empty userName gives Letter("").
                    image != null -> InternalImage.Web(image)
                    newUser -> InternalImage.Resource(R.drawable.ic_new_user_inset)
                    else -> InternalImage.Letter(letter = userName?.takeIf { it.isNotEmpty() }?.substring(0, 1)
                        ?: "")
                }, currentUser = currentUser)
    }

    sealed class InternalImage {
        data class Web(val image: IImageBase) : InternalImage()
        data class Letter(val letter: String) : InternalImage()
        data class Resource(val resource: Int) : InternalImage()
    }
}
