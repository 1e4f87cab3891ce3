/*
 * Binds a profile entry to a card that shows its avatar image and a name, or an "add profile"
 * label for a new-profile entry. The avatar drawable is built asynchronously by
 * AvatarImageBuilder. The holder keeps the pending subscription and the last avatar description it
 * requested. A bind with an unchanged description skips the reload, and unbind cancels any pending
 * load.
 */
package com.talnemex.androidtv.holders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.leanback.R
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.ProfileItem
import rx.Subscription

class ProfileViewHolder(
        itemView: View,
        transitedItemClickListener: TransitedItemClickListener<ProfileItem>
) : TypedViewHolder<ProfileItem>(itemView, transitedItemClickListener) {

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val name = itemView.findViewById<TextView>(R.id.name)

    /**
     * The running avatar load, cancelled before a new one starts and on unbind so a late result
     * cannot land on a reused view.
     */
    private var loadingAvatarSubscription: Subscription? = null
    /**
     * The description of the avatar last requested, compared with equals on each bind to skip
     * redundant loads.
     */
    private var lastShownAvatarInfo: AvatarInfo? = null

    init {
        CardFocusHelper(itemView, 1.3f)
        avatar.setTransitionKey("avatar")
    }

    override fun bind(item: ProfileItem) = with(item) {
        // Inside with(item), avatar and name refer to the item's properties. The holder's views
        // need the this@ProfileViewHolder qualifier.
        val avatarInfo = AvatarInfo.create(avatar?.image, isCurrent, isNew, name)
        // If the same profile is bound again with equal avatar info, the image already shown is
        // kept and no new load is started.
        if (lastShownAvatarInfo != avatarInfo) {
            lastShownAvatarInfo = avatarInfo
            loadingAvatarSubscription?.unsubscribe()
            loadingAvatarSubscription = AvatarImageBuilder
                    .build(context, avatarInfo, resources.getDimensionPixelSize(R.dimen.item_profile_size))
                    .subscribeBy(onSuccess = this@ProfileViewHolder.avatar::setImageDrawable)
        }
        this@ProfileViewHolder.name.text = if (isNew) resources.getString(R.string.add_profile) else name
    }

    override fun unbind() {
        super.unbind()
        // The stored description is cleared whenever a load was ever started. The next bind after
        // unbind then always reloads the image.
        if (loadingAvatarSubscription != null)
            lastShownAvatarInfo = null
        loadingAvatarSubscription?.unsubscribe()
        loadingAvatarSubscription = null
    }

    /**
     * The avatar takes part in the shared transition only for existing profiles. The list is empty
     * when no item is bound or the item is the new-profile entry.
     */
    override fun getTransitedViewList(): List<ImageView> = listOfNotNull(item?.takeIf { !it.isNew }?.let { avatar })
}
