/*
 * Shows an avatar image built asynchronously from an AvatarInfo at the view's height. Changing the
 * profile, the avatar or the ignore-current flag resets the drawable and cancels any pending build
 * before a new one is tried. A build starts only when no drawable is present, the height is
 * positive and no build is running; loadFromCache retries it, and detaching cancels it.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ProfileItem
import rx.Subscription

class AvatarView : BaseImageView {
    private var avatarInfo: AvatarInfo? = null
    private var ignoreCurrent = false

    private var subscription: Subscription? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setIgnoreCurrent(ignoreCurrent: Boolean) {
        if (this.ignoreCurrent != ignoreCurrent) {
            this.ignoreCurrent = ignoreCurrent
            reloadAvatar()
        }
    }

    /**
     * A null profile gives an info with null image and name and both flags false.
     */
    fun setProfile(profile: ProfileItem?) {
        setAvatar(AvatarInfo.create(
            image = profile?.avatar?.image,
            currentUser = profile?.isCurrent == true,
            newUser = profile?.isNew == true,
            userName = profile?.name
        ))
    }

    fun setAvatar(avatar: AvatarItem?) {
        setAvatar(AvatarInfo.create(image = avatar?.image))
    }

    fun setAvatar(newInfo: AvatarInfo?) {
        // The comparison uses equals, so passing an equal info does not restart the build.
        if (avatarInfo != newInfo) {
            // When ignoreCurrent is set, the built avatar clears currentUser.
            avatarInfo = newInfo
            reloadAvatar()
        }
    }

    private fun reloadAvatar() {
        // Resetting the drawable and clearing the subscription first is what lets updateAvatar
        // pass its hasDrawable and subscription checks.
        resetHasDrawable()
        dropSubscription()
        updateAvatar()
    }

    private fun updateAvatar() {
        val avatarInfo = avatarInfo
        if (!hasDrawable() && height > 0 && avatarInfo != null && subscription == null) {
            scaleType = ImageView.ScaleType.CENTER
            dropSubscription()
            subscription = AvatarImageBuilder.build(context, avatarInfo.copy(currentUser = avatarInfo.currentUser && !ignoreCurrent), height)
                .subscribeBy({
                    setDrawableInternal(null)
                    dropSubscription()
                }, {
                    setDrawableInternal(it)
                    dropSubscription()
                })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dropSubscription()
    }

    /**
     * Runs before the base load, so a build skipped earlier, for example at zero height, can start
     * now.
     */
    override fun loadFromCache() {
        updateAvatar()
        super.loadFromCache()
    }

    private fun dropSubscription() {
        subscription?.unsubscribe()
        subscription = null
    }
}
