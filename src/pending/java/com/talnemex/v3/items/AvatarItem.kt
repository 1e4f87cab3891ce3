package com.talnemex.v3.items

import com.talnemex.data.AvatarData
import com.talnemex.difflist.WithId
import com.talnemex.widgets.IImageBase
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class AvatarItem(override val id: String, val image: IImageBase) : Serializable, WithId {
    companion object {
        @JvmStatic
        fun fromData(data: AvatarData?): AvatarItem? {
            // Returns null unless both id and image are present; callers must handle null.
            return if (data?.id != null && data.image != null) {
                AvatarItem(data.id, data.image)
            } else {
                null
            }
        }
    }
}
