/*
 * Shows the details of one event and its upcoming airings, driven by the presenter through
 * renderState. Every view is looked up once from the activity's root layout when the object is
 * built. Init postpones the activity enter transition and resumes it only when the preview image
 * reports it has loaded. Init also wires the horizontal future-events list and swaps layout
 * constraints depending on which section holds focus. Each renderState call rewrites all texts,
 * info rows, the preview, the optional screen background and the event list from one
 * EventDetailsItem.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv

import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsInfoRowHolder
import com.talnemex.androidtv.holders.EventDetailsFutureEventViewHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.EventDetails
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.images.Image
import com.talnemex.widgets.BaseImageView

import java.util.Locale

/**
 * When backgroundRenderer is null, renderState leaves the screen background untouched.
 */
class EventDetailsView(
    activity: Activity,
    private val backgroundRenderer: CanRenderScreenBackground?
) : MvpView<EventDetails.Presenter>(), EventDetails.View {
    /**
     * These lookups run in the constructor, so the activity's content view must already be
     * inflated; a missing id fails here because the properties are non-null.
     */
    private val rootView: ExtendedConstraintLayout = activity.findViewById(R.id.root)
    private val title: TextView = rootView.findViewById(R.id.title)
    private val description: TextView = rootView.findViewById(R.id.description)
    private val preview: BaseImageView = rootView.findViewById(R.id.preview)
    private val eventsList: ExtendedRecyclerView = rootView.findViewById(R.id.events)
    private val eventsTitle: TextView = rootView.findViewById(R.id.eventsTitle)

    /**
     * Each row pairs a caption TextView with its value TextView, and renderState writes only the
     * value through the holder.
     */
    private val year = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.yearTitle), rootView.findViewById<TextView>(R.id.yearText))
    private val country = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.countryTitle), rootView.findViewById<TextView>(R.id.countryText))
    private val director = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.directorTitle), rootView.findViewById<TextView>(R.id.directorText))
    private val story = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.storyTitle), rootView.findViewById<TextView>(R.id.storyText))
    private val actors = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.actorsTitle), rootView.findViewById<TextView>(R.id.actorsText))
    private val genres = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.genresTitle), rootView.findViewById<TextView>(R.id.genresText))
    private val ageRestrictions = ContentDetailsInfoRowHolder(rootView.findViewById<TextView>(R.id.ageRestrictionsTitle), rootView.findViewById<TextView>(R.id.ageRestrictionsText))
    private val transitionHelper = ActivityEnterTransitionHelper(activity)

    /**
     * Only ProgramEventItem is registered, and each one is bound by
     * EventDetailsFutureEventViewHolder with the future-event layout.
     */
    private val eventsAdapter = DiffAdapter.create {
        register(
            ProgramEventItem::class.java,
            R.layout.item_event_details_future_event,
            defaultMaxRecycledViewCount,
            false,
            { _, view -> EventDetailsFutureEventViewHolder(view) },
            null
        )
    }

    init {
        // The enter transition waits until the preview image is loaded
        transitionHelper.postpone()
        // The name "preview" links this image to the incoming transition, so the view that
        // launches this screen has to use the same name.
        preview.receiveTransition("preview")
        // This listener is the only place startPostponed is called, so the transition stays paused
        // until an image actually loads.
        preview.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })
        eventsList.layoutManager = LinearLayoutManagerAndroidTv.horizontal(eventsList.context, true)
        eventsList.adapter = eventsAdapter
        eventsList.disableDefaultChangeAnimation()
        // Spacing after the last item uses the same size as the grid divider.
        eventsList.addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))

        // Rearranges the layout depending on which section holds the focus
        rootView.bindConstraintSetToFocusedChild {
            val actionsListStub = rootView.findViewById<View>(R.id.actionsListStub)
            // The block is empty, so focusing the actions stub applies the base constraints
            // unchanged.
            constraintWhenFocused(actionsListStub) { }

            val infoLayout = rootView.findViewById<ConstraintLayout>(R.id.infoLayout)
            // With the info section focused, the stub is pinned to the top and the preview hangs
            // below it, because its bottom anchor is cleared.
            constraintWhenFocused(infoLayout) {
                connect(R.id.actionsListStub, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.preview, ConstraintSet.TOP, R.id.actionsListStub, ConstraintSet.BOTTOM)
                clear(R.id.preview, ConstraintSet.BOTTOM)
            }

            val eventsContainer = rootView.findViewById<LinearLayout>(R.id.eventsContainer)
            // With the events focused, the stub and preview lose their top anchors, and the
            // preview aligns its bottom with infoLayout. The events container stretches from the
            // parent's top to its bottom.
            constraintWhenFocused(eventsContainer) {
                clear(R.id.actionsListStub, ConstraintSet.TOP)
                clear(R.id.preview, ConstraintSet.TOP)
                connect(R.id.preview, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.eventsContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.eventsContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }
    }

    override fun renderState(state: EventDetailsItem) {
        title.text = state.info.name
        description.text = state.info.descriptionHtml.toSpannedHtml()
        preview.setImageEntity(state.info.previewUrl)
        // If the preview URL yields no Image, null is passed on as the background instead of a
        // ContentImageBackground.
        backgroundRenderer?.setScreenBackgroundImage(Image.fromUrl(state.info.previewUrl)?.let(::ContentImageBackground))

        year.setText(getProductionYear(state))
        // joinToString uses ", " as the separator, so ["A", "B"] becomes "A, B" and an empty list
        // becomes "".
        country.setText(state.program.countries.joinToString())
        director.setText(state.program.directors.joinToString())
        story.setText(state.program.writers.joinToString())
        actors.setText(state.program.actors.joinToString())
        genres.setText(state.program.genres.joinToString())
        // A missing rating passes null to the holder.
        ageRestrictions.setText(state.info.ratingItem?.tag)

        // showItems hands the new list to the diff adapter on every render.
        eventsAdapter.showItems(state.futureEvents)
        // The list and its heading are shown or hidden together, so no heading appears when there
        // are no future events.
        eventsList.setVisible(state.futureEvents.isNotEmpty())
        eventsTitle.setVisible(state.futureEvents.isNotEmpty())
    }

    /**
     * Returns null when there is no production year; otherwise %d formats it with the device
     * locale, so 2019 is written in that locale's digits.
     */
    private fun getProductionYear(state: EventDetailsItem): String? {
        return state.program.productionYear?.let {
            String.format(Locale.getDefault(), "%d", it)
        }
    }

}
