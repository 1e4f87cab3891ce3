package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.AvatarItem
import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** The avatars a profile may take; one without an id or image is left out. */
class GetAvailableAvatars : SingleInteractor<List<AvatarItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<AvatarItem>> = Api().getAvatars().map { avatars ->
        avatars.mapNotNull { AvatarItem.fromData(it) }
    }
}
