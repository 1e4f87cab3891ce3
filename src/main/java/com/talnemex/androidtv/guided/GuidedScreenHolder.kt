/*
 * Drives a guided-step TV screen that shows title texts, an optional side image and a vertical
 * list of actions inside one constraint layout. The constructor looks up the views, registers a
 * diff adapter that maps each GuidedAction subtype to a layout and holder, pads the list around a
 * fixed focus line, and postpones the enter transition. Callers push content through updateScreen
 * and updateActions, and may move focus with scrollToIndex. State kept between calls (the last
 * image info, whether the title is centered, whether the list was empty) avoids reloading the
 * image, rebuilding constraints and grabbing focus again.
 */
package com.talnemex.androidtv.guided

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import com.talnemex.androidtv.R
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.guided.holders.GuidedActionDescriptionOnlyViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionHeaderViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionItemViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionLabelViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionSimpleViewHolder
import com.talnemex.androidtv.guided.holders.GuidedActionTextInputViewHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import by.a1.deviceutils.DisplayUtils
import com.talnemex.utils.Log
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.IImageBase

class GuidedScreenHolder(
    root: View,
    enterTransitionHelper: EnterTransitionHelper? = null,
    canRenderScreenBackground: CanRenderScreenBackground? = null,
    onBack: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    private val enterTransition = enterTransitionHelper
    // When null, init paints the default background colour; otherwise updateScreen hands each
    // background image to it.
    private val backgroundRenderer = canRenderScreenBackground
    private val close = onBack
    // Passed only to the Item and Simple holders, so clicks on those two action kinds invoke it;
    // it defaults to a no-op.
    private val onAnyActionClick = onDismiss

    // Settings for the side image, read only by updateScreen. The image height is the fixed image
    // width divided by imageAspect, so 1f gives a square image.
    class ImageInfo(
        internal val image: InternalImage,
        internal val imageBackgroundColorRes: Int? = null,
        internal val imageTransitionName: String? = null,
        internal val imageSizeProportionPadding: Float = 0f,
        internal val imageAspect: Float = 1f,
        internal val needCenterTitle: Boolean = false
    )

    // Sealed with two cases, so the when in updateScreen covers every kind without an else branch.
    sealed class InternalImage {
        data class Web(val image: IImageBase) : InternalImage()
        data class Drawable(val drawable: android.graphics.drawable.Drawable) : InternalImage()
    }

    // Wraps a common-content image in ContentImageBackground, which yields the widget image type
    // that the image view loads through setImageEntity.
    fun createImageInfo(
        image: by.a1.common.content.images.IImageBase,
        imageBackgroundColorRes: Int? = null,
        imageTransitionName: String? = null,
        imageSizeProportionPadding: Float = 0f,
        imageAspect: Float = 1f,
        needCenterTitle: Boolean = false,
    ) = ImageInfo(
        image = InternalImage.Web(ContentImageBackground(image)),
        imageBackgroundColorRes = imageBackgroundColorRes,
        imageTransitionName = imageTransitionName,
        imageSizeProportionPadding = imageSizeProportionPadding,
        imageAspect = imageAspect,
        needCenterTitle = needCenterTitle,
    )

    // A drawable is kept as is and later shown with setImageSource.
    fun createImageInfo(
        image: android.graphics.drawable.Drawable,
        imageBackgroundColorRes: Int? = null,
        imageTransitionName: String? = null,
        imageSizeProportionPadding: Float = 0f,
        imageAspect: Float = 1f,
        needCenterTitle: Boolean = false,
    ) = ImageInfo(
        image = InternalImage.Drawable(image),
        imageBackgroundColorRes = imageBackgroundColorRes,
        imageTransitionName = imageTransitionName,
        imageSizeProportionPadding = imageSizeProportionPadding,
        imageAspect = imageAspect,
        needCenterTitle = needCenterTitle,
    )

    private val context = root.context
    private val resources = root.resources
    private val rootView: ConstraintLayout = root.findViewById(R.id.root)
    private val actionsList: ExtendedRecyclerView = rootView.findViewById(R.id.actions)
    private val titleView: TextView = rootView.findViewById(R.id.title)
    private val subtitleView: TextView = rootView.findViewById(R.id.subtitle)
    private val breadcrumb: TextView = rootView.findViewById(R.id.breadcrumb)
    private val description: TextView = rootView.findViewById(R.id.description)
    private val imageView: BaseImageView = rootView.findViewById(R.id.image)

    private val imageWidth = rootView.resources.getDimensionPixelSize(R.dimen.guided_screen_image_width)
    // Serves as both the layout manager's focus offset and the list's top padding, so focused rows
    // line up under the top guideline.
    private val focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    private val screenHeight = DisplayUtils.getDisplaySize(context.applicationContext).y

    // Item, Simple and Label share the simple layout but differ in holder; Loading rows get a stub
    // holder with no binding of their own.
    private val adapter = DiffAdapter.create {
        register<GuidedAction.Item<*>>(
            R.layout.item_guided_action_simple,
            createHolder = { GuidedActionItemViewHolder(it, onAnyActionClick) }
        )
        register<GuidedAction.Simple>(
            R.layout.item_guided_action_simple,
            createHolder = { GuidedActionSimpleViewHolder(it, onAnyActionClick) }
        )
        register<GuidedAction.Header>(R.layout.item_guided_action_header, createHolder = { GuidedActionHeaderViewHolder(it) })
        register<GuidedAction.Description>(
            R.layout.item_guided_action_description_only,
            createHolder = { GuidedActionDescriptionOnlyViewHolder(it) }
        )
        register<GuidedAction.Label>(R.layout.item_guided_action_simple, createHolder = { GuidedActionLabelViewHolder(it) })
        register<GuidedAction.Loading>(
            R.layout.item_guided_action_loading,
            createHolder = { StubViewHolder<GuidedAction.Loading>(it) }
        )
        register<GuidedAction.TextInput>(
            R.layout.item_guided_action_input,
            createHolder = { GuidedActionTextInputViewHolder(it) }
        )
    }

    init {
        // Postponed before anything else, so the transition waits until the image listener below
        // or updateScreen resumes it.
        enterTransition?.postpone()
        imageView.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                enterTransition?.startPostponed()
            }
        })
        actionsList.layoutManager = LinearLayoutManagerAndroidTv.vertical(context, focusOffset)
        actionsList.adapter = adapter
        actionsList.disableDefaultChangeAnimation()
        // The bottom padding lets the last row scroll up to the focus line; for example, a screen
        // height of 1080 and an offset of 200 give paddings of 200 on top and 880 on the bottom.
        actionsList.setSomePaddings(top = focusOffset, bottom = screenHeight - focusOffset)
        if (backgroundRenderer == null) {
            setDefaultBackground()
        }
    }

    private fun setDefaultBackground() {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.guided_screen_background))
    }

    // Only runs the onBack callback; it makes no changes to the views.
    fun closeFlow() {
        close.invoke()
    }

    fun updateScreen(
        title: CharSequence? = null,
        subtitle: CharSequence? = null,
        breadcrumb: CharSequence? = null,
        description: CharSequence? = null,
        imageInfo: ImageInfo? = null,
        backgroundImage: by.a1.common.content.images.IImageBase? = null,
    ) {
        titleView.setTextOrHide(title)
        subtitleView.setTextOrHide(subtitle)
        this.breadcrumb.setTextOrHide(breadcrumb)
        // The colour is read after the title is set, so it reflects this update: secondary text
        // colour when the title is shown, primary when it is not.
        this.description.setTextColor(
            ContextCompat.getColor(
                context,
                if (titleView.visible) R.color.leanback_secondary_text_color else R.color.leanback_primary_text_color
            )
        )
        this.description.text = description
        // A null backgroundImage is passed on as null rather than skipped.
        backgroundRenderer?.setScreenBackgroundImage(backgroundImage?.let(::ContentImageBackground))
        // The image is configured on the first update and then only when the info object changes,
        // so repeated updates with the same instance do not reload it.
        if (!imageInfoApplied || lastImageInfo != imageInfo) {
            // The flag is needed because lastImageInfo starts as null, so without it a first call
            // with no image would never hide the image view.
            imageInfoApplied = true
            lastImageInfo = imageInfo
            if (imageInfo == null) {
                imageView.visible = false
                imageView.setImageSource(null)
            } else {
                val imageWidth = imageWidth
                // For example, a width of 400 and an aspect of 1.6 give a height of 250.
                val imageHeight = (imageWidth / imageInfo.imageAspect).toInt()
                imageView.layoutParams.height = imageHeight
                if (imageInfo.imageBackgroundColorRes != null) {
                    imageView.setBackgroundColor(
                        ContextCompat.getColor(context, imageInfo.imageBackgroundColorRes)
                    )
                } else {
                    // Clears any colour left by an earlier ImageInfo.
                    imageView.background = null
                }
                imageView.setSizeProportionPadding(imageInfo.imageSizeProportionPadding)
                imageView.transitionName = imageInfo.imageTransitionName
                imageView.visible = true
                when (val image = imageInfo.image) {
                    is InternalImage.Web -> imageView.setImageEntity(image.image)
                    is InternalImage.Drawable -> imageView.setImageSource(image.drawable)
                }
            }
            // With no visible image or no transition name there is nothing to wait for, so the
            // transition resumes at once; otherwise it waits for onImageLoaded.
            if (!imageView.visible || imageView.transitionName.isNullOrBlank()) {
                enterTransition?.startPostponed()
            }
        }
        // Runs on every update; the method itself skips the work when the centering state has not
        // changed.
        updateTitleConstraint(imageInfo)
    }

    // Compared with != on a class that does not override equals, so only the same instance counts
    // as unchanged.
    private var lastImageInfo: ImageInfo? = null
    private var imageInfoApplied: Boolean = false
    // Starts false, so the title constraint from the layout file stays untouched until centering
    // is first requested.
    private var titleCentered: Boolean = false

    private fun updateTitleConstraint(imageInfo: ImageInfo?) {
        // A null imageInfo always means not centered, which restores the title above the subtitle
        // if it was centered before.
        val needCenterTitle = imageInfo != null && imageInfo.needCenterTitle
        if (titleCentered != needCenterTitle) {
            titleCentered = needCenterTitle
            if (needCenterTitle) {
                // Each branch copies the current constraints from the root, changes only the
                // title's bottom anchor and applies them back.
                ConstraintSet().from(rootView) {
                    titleView.bottomToBottom(imageView)
                }.applyTo(rootView)
            } else {
                ConstraintSet().from(rootView) {
                    titleView.bottomToTop(subtitleView)
                }.applyTo(rootView)
            }
        }
    }

    // Starts true, so the first non-empty list receives focus.
    private var adapterIsEmpty = true

    fun updateActions(actions: List<GuidedAction>) {
        adapter.showItems(actions)
        // Focus is requested only when the list goes from empty to non-empty, so refreshing a
        // filled list does not take focus from other views.
        if (actions.isNotEmpty() && adapterIsEmpty) {
            actionsList.requestFocus()
        }
        adapterIsEmpty = actions.isEmpty()
    }

    fun scrollToIndex(index: Int) {
        // Negative indices are ignored, and nothing happens if the layout manager is not the TV
        // linear one.
        if (index >= 0) {
            Log.d(this, "scroll to index $index")
            // Reset the remembered focus position so that the requested index receives focus
            (actionsList.layoutManager as? LinearLayoutManagerAndroidTv)?.apply {
                resetLastFocus(index)
                actionsList.requestFocus()
            }
        }
    }
}
