/*
 * Shows one news item's details (title, HTML body, preview image, screen background and action
 * buttons) from the presenter's state. The activity enter transition is held back until the
 * preview image has loaded, so the shared "preview" element animates with its image in place.
 * renderState rebinds the text, image and background only when the item differs from the last one
 * shown, but it refreshes the actions on every state. A play click goes to the presenter, and
 * goToPlayer passes a content identity to the router.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.mvp.contracts.NewsDetails
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.kotlin.extensions.core.toSpannedHtmlWithoutLinks
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import by.a1.common.content.ContentIdentity
import by.a1.common.content.news.NewsDetailsItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class NewsDetailsView(
        activity: Activity,
        private val backgroundRenderer: CanRenderScreenBackground?,
        private val router: Router
) : MvpView<NewsDetails.Presenter>(), NewsDetails.View {

    private val rootView = activity.findViewById<ExtendedConstraintLayout>(R.id.root)
    private val title = rootView.findViewById<TextView>(R.id.title)
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val preview = rootView.findViewById<BaseImageView>(R.id.preview)

    private val actionsHolder: ContentDetailsActionsHolder

    private val transitionHelper = ActivityEnterTransitionHelper(activity)

    /**
     * Holds the last rendered item. It is null before the first render, so the first state always
     * binds. It is compared with equals, so repeated states carrying an equal item skip rebinding.
     */
    private var shownItem: NewsDetailsItem? = null

    init {
        // The `!!` makes construction fail if the layout has no actionsList. A play click is
        // dropped while no presenter is attached.
        actionsHolder = ContentDetailsActionsHolder(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)!!,
                                                    router = router,
                                                    onPlayClick = {
                                                        presenter?.play()
                                                    },
                                                    paymentErrorView = rootView.findViewById(R.id.paymentError))

        // The transition is postponed before the listener is set and is resumed only from
        // onImageLoaded.
        transitionHelper.postpone()
        preview.receiveTransition("preview")
        preview.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })

        rootView.bindConstraintSetToFocusedChild {
            val actionsView = rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)
            // Focused actions keep the default layout
            constraintWhenFocused(actionsView) {
            }
            val infoScrollView = rootView.findViewById<ScrollView>(R.id.infoScroll)
            // While the info scroll view has focus, the actions list is pinned to the parent's top
            // and the preview hangs below it. The preview's bottom constraint is cleared so the
            // two constraints do not conflict.
            constraintWhenFocused(infoScrollView) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.preview, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                clear(R.id.preview, ConstraintSet.BOTTOM)
            }
        }
    }

    override fun goToPlayer(content: ContentIdentity) {
        router.showPlayer(content)
    }

    override fun renderState(state: NewsDetails.State) {
        if (shownItem != state.item) {
            shownItem = state.item
            title.text = state.item.info.title
            description.text = state.item.bodyHtml.toSpannedHtmlWithoutLinks()
            preview.setImageEntity(state.item.preview)

            // A null preview passes null to the renderer. The renderer itself is optional.
            backgroundRenderer?.setScreenBackgroundImage(state.item.preview?.let(::ContentImageBackground))
        }

        // This sits outside the equality check, so an availability change for the same item still
        // updates the actions.
        actionsHolder.updateState(
                availability = state.availability,
                playableInfo = state.item.playableInfo
        )
    }
}
