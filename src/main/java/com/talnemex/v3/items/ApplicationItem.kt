/*
 * Pairs a resolved launchable activity with its banner, icon and title for display in a list.
 */
package com.talnemex.v3.items

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import com.talnemex.difflist.WithId

data class ApplicationItem(
    val info: ResolveInfo,
    val banner: Drawable?,
    val icon: Drawable?,
    val title: String,
    val isAppMarket: Boolean) : WithId {

    /**
     * Two entries from the same package get the same id.
     */
    override val id: String = info.activityInfo.packageName
}
