/*
 * Fills a player content panel with a logo, poster, title and subtitle, and holds back the
 * screen's enter transition until an image has loaded. The constructor postpones the transition,
 * marks both images as shared-transition targets and gives each image a loading listener that
 * resumes it. update takes a nullable item; null is passed on to every setter.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.widgets.BaseImageView

class PlayerContentLabelHolder(private val rootView: View, transitionHelper: EnterTransitionHelper) {
    val logo = rootView.findViewById(R.id.logo) as BaseImageView
    val poster = rootView.findViewById(R.id.poster) as BaseImageView
    private val title = rootView.findViewById(R.id.title) as TextView
    private val subtitle = rootView.findViewById(R.id.subtitle) as TextView

    init {
        // Postponing happens before the listeners are set, so a finished image load can only
        // resume a transition that is already held back.
        transitionHelper.postpone()
        logo.receiveTransition("logo")
        poster.receiveTransition("poster")

        // Resume the postponed enter transition once the images are loaded
        logo.setImageLoadingListener(BaseImageView.ImageLoadingListener { transitionHelper.start() })
        // Both listeners call start, so it may run once per loaded image.
        poster.setImageLoadingListener(BaseImageView.ImageLoadingListener { transitionHelper.start() })
    }

    fun update(content: PlayerContentInfoItem?) {
        logo.setVisible(content?.logo != null)
        poster.setVisible(content?.poster != null)
        title.setTextOrHide(content?.title)
        // Unlike the title, the subtitle is set directly and stays visible when null.
        subtitle.text = content?.subtitle
        poster.setImageEntity(content?.poster)
        logo.setImageEntity(content?.logo)
    }
}
