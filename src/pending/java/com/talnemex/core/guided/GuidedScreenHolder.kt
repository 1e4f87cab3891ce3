/*
 * Drives one guided screen on Android TV. It fills a layout's title, subtitle, breadcrumb,
 * description, image and loading spinner, and shows the screen's actions in a list. Setup in init
 * wires the list to a TV linear layout manager and a diff adapter, which maps each GuidedAction
 * subtype to a layout and a view holder. It also postpones the enter transition until the image
 * has loaded. Callers push header state through update and list contents through setActions.
 * update remembers the last image it applied, so the image view is reset only when that reference
 * changes, and the title constraint is recomputed at the end of every call.
 */
package com.talnemex.core.guided

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv

import com.talnemex.androidtv.background.BackgroundController
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffListAdapter
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.updatePaddings
import com.talnemex.utils.DebugLogger
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.BaseImageView
import com.talnemex.core.guided.ImageSource

import guided.R

import com.talnemex.core.guided.holders.GuidedActionButtonViewHolder
import com.talnemex.core.guided.holders.GuidedActionCheckboxViewHolder
import com.talnemex.core.guided.holders.GuidedActionColorPickerViewHolder
import com.talnemex.core.guided.holders.GuidedActionDescriptionViewHolder
import com.talnemex.core.guided.holders.GuidedActionDividerViewHolder
import com.talnemex.core.guided.holders.GuidedActionHeaderViewHolder
import com.talnemex.core.guided.holders.GuidedActionInfoViewHolder
import com.talnemex.core.guided.holders.GuidedActionItemViewHolder
import com.talnemex.core.guided.holders.GuidedActionRadioViewHolder
import com.talnemex.core.guided.holders.GuidedActionRangePickerViewHolder
import com.talnemex.core.guided.holders.GuidedActionSimpleViewHolder
import com.talnemex.core.guided.holders.GuidedActionStaticItemViewHolder
import com.talnemex.core.guided.holders.GuidedActionTextInputViewHolder

import constraints.from
import recycler.setupRecyclerView
import screen.getScreenSize
import transition.GuidedListener
import viewholders.GenericViewHolder

/**
 * Owns no views of its own; it looks them up under the guided_root of the given view. Only the
 * Item, Simple, Checkbox and Radio holders receive onAnyActionClick.
 */
internal class GuidedScreenHolder(
    view: View,
    private val guidedListener: GuidedListener? = null,
    private val backgroundController: BackgroundController? = null,
    private val close: () -> Unit,
    private val onAnyActionClick: () -> Unit = {}
) {
    private val context = view.context
    private val resources = view.resources
    private val rootView = view.findViewById<ConstraintLayout>(R.id.guided_root)
    private val actionsList = rootView.findViewById<ExtendedRecyclerView>(R.id.guided_actions)
    private val titleView = rootView.findViewById<TextView>(R.id.guided_title)
    private val subtitleView = rootView.findViewById<TextView>(R.id.guided_subtitle)
    private val breadcrumb = rootView.findViewById<TextView>(R.id.guided_breadcrumb)
    private val descriptionView = rootView.findViewById<TextView>(R.id.guided_description)
    private val imageView = rootView.findViewById<BaseImageView>(R.id.guided_image)
    private val loadingView = rootView.findViewById<AppCompatProgressBar>(R.id.guided_loading)

    // Fixed image width in pixels; update divides it by the image aspect ratio to get the image
    // height.
    private val imageWidth = rootView.resources.getDimensionPixelSize(R.dimen.guided_image_width)
    private val padding = resources.getDimensionPixelOffset(R.dimen.guided_actions_padding)
    // Full screen height, used to size the list's bottom padding.
    private val screenHeight = getScreenSize(context.applicationContext).y
    // Kept after init so scrollToFocused can reach the manager's focus helper.
    private var layoutManager: LinearLayoutManagerAndroidTv? = null
    // Records which title constraint was applied last. It starts false, so while no image asks for
    // alignment, the constraint from the XML layout stays untouched.
    private var titleConstrained = false
    private var currentImage: GuidedImage? = null
    // Needed because currentImage starts as null: without this flag, a first update with a null
    // image would look unchanged and never hide the image view.
    private var imageApplied = false
    // Starts true, so the first non-empty setActions call moves focus into the list.
    private var actionsEmpty = true

    // Each GuidedAction subtype gets its own layout and holder. Item, Simple and StaticItem share
    // item_guided_action but use different holders.
    private val adapter = DiffListAdapter.create {
        register(
            GuidedAction.Item::class.java,
            R.layout.item_guided_action,
            dependencies,
            false,
            { GuidedActionItemViewHolder(it, onAnyActionClick) },
            null
        )
        register(
            GuidedAction.Simple::class.java,
            R.layout.item_guided_action,
            dependencies,
            false,
            { GuidedActionSimpleViewHolder(it, onAnyActionClick) },
            null
        )
        register(
            GuidedAction.Header::class.java,
            R.layout.item_guided_header,
            dependencies,
            false,
            { GuidedActionHeaderViewHolder(it) },
            null
        )
        register(
            GuidedAction.Divider::class.java,
            R.layout.item_guided_divider,
            dependencies,
            false,
            { GuidedActionDividerViewHolder(it) },
            null
        )
        register(
            GuidedAction.Description::class.java,
            R.layout.item_guided_description,
            dependencies,
            false,
            { GuidedActionDescriptionViewHolder(it) },
            null
        )
        register(
            GuidedAction.Info::class.java,
            R.layout.item_guided_info,
            dependencies,
            false,
            { GuidedActionInfoViewHolder(it) },
            null
        )
        register(
            GuidedAction.StaticItem::class.java,
            R.layout.item_guided_action,
            dependencies,
            false,
            { GuidedActionStaticItemViewHolder(it) },
            null
        )
        // Custom actions are bound by a generic holder rather than a guided-specific one.
        register(
            GuidedAction.Custom::class.java,
            R.layout.item_guided_custom,
            dependencies,
            false,
            { GenericViewHolder<GuidedAction.Custom>(it) },
            null
        )
        register(
            GuidedAction.TextInput::class.java,
            R.layout.item_guided_text_input,
            dependencies,
            false,
            { GuidedActionTextInputViewHolder(it) },
            null
        )
        register(
            GuidedAction.Checkbox::class.java,
            R.layout.item_guided_checkbox,
            dependencies,
            false,
            { GuidedActionCheckboxViewHolder(it, onAnyActionClick) },
            null
        )
        register(
            GuidedAction.Radio::class.java,
            R.layout.item_guided_radio,
            dependencies,
            false,
            { GuidedActionRadioViewHolder(it, onAnyActionClick) },
            null
        )
        register(
            GuidedAction.RangePicker::class.java,
            R.layout.item_guided_range_picker,
            dependencies,
            false,
            { GuidedActionRangePickerViewHolder(it) },
            null
        )
        register(
            GuidedAction.ColorPicker::class.java,
            R.layout.item_guided_color_picker,
            dependencies,
            false,
            { GuidedActionColorPickerViewHolder(it) },
            null
        )
        register(
            GuidedAction.Button::class.java,
            R.layout.item_guided_button,
            dependencies,
            false,
            { GuidedActionButtonViewHolder(it) },
            null
        )
    }

    // Postponing must come before the image-loaded listener is set, so the listener's start call
    // always has a pending transition to release.
    init {
        // Animates layout changes inside the root, such as views being shown or hidden by update.
        rootView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        guidedListener?.postponeEnterTransition()
        // The shared element transition may only start once the image is loaded
        imageView.setImageLoadedListener { guidedListener?.startPostponedEnterTransition() }
        layoutManager = LinearLayoutManagerAndroidTv.create(context, padding)
        actionsList.layoutManager = layoutManager
        actionsList.adapter = adapter
        setupRecyclerView(actionsList)
        // Lets the first and the last action scroll to the focus line
        actionsList.updatePaddings(top = padding, bottom = screenHeight - padding)
        updateBackground()
    }

    // Rebuilds constraints only when the wanted state flips. When constrained, the title's top
    // goes below the image; otherwise the title's bottom sits on top of the subtitle. A null image
    // always counts as unconstrained.
    private fun updateTitleConstraint(image: GuidedImage?) {
        val constrained = image != null && image.alignTitleToImage
        if (titleConstrained != constrained) {
            titleConstrained = constrained
            if (constrained) {
                ConstraintSet().from(rootView) {
                    topToBottomOf(titleView, imageView)
                }.applyTo(rootView)
            } else {
                ConstraintSet().from(rootView) {
                    bottomToTopOf(titleView, subtitleView)
                }.applyTo(rootView)
            }
        }
    }

    // Wraps a drawable as Image.Drawable. With the defaults there is no background, no padding and
    // a ratio of 1, so the height equals imageWidth.
    fun createImage(
        image: Drawable,
        backgroundColorRes: Int? = null,
        transitionName: String? = null,
        percentPadding: Float = 0f,
        aspectRatio: Float = 1f,
        alignTitleToImage: Boolean = false
    ): GuidedImage {
        return GuidedImage(
            Image.Drawable(image),
            backgroundColorRes,
            transitionName,
            percentPadding,
            aspectRatio,
            alignTitleToImage
        )
    }

    // Same as the drawable overload, but wraps the source as Image.Web.
    fun createImage(
        image: ImageSource,
        backgroundColorRes: Int? = null,
        transitionName: String? = null,
        percentPadding: Float = 0f,
        aspectRatio: Float = 1f,
        alignTitleToImage: Boolean = false
    ): GuidedImage {
        return GuidedImage(
            Image.Web(image),
            backgroundColorRes,
            transitionName,
            percentPadding,
            aspectRatio,
            alignTitleToImage
        )
    }

    // Negative indexes are ignored. Scrolling and focusing happen only when the list's manager is
    // a LinearLayoutManagerAndroidTv.
    fun scrollToIndex(index: Int) {
        if (index >= 0) {
            val tag = GuidedScreenHolder::class.java.name
            if (DebugLogger.isDebugEnabled()) {
                DebugLogger.d(tag, "scroll to index $index")
            }
            val manager = actionsList.layoutManager as? LinearLayoutManagerAndroidTv
            if (manager != null) {
                manager.scrollToItem(index)
                actionsList.requestFocus()
            }
        }
    }

    // Example: calling with 3 actions focuses the list; a second non-empty call does not. Passing
    // an empty list and then a non-empty one focuses again. With requestFocus false, the
    // empty-state flag is still updated.
    fun setActions(actions: List<GuidedAction>, requestFocus: Boolean = true) {
        adapter.update(actions)
        // Focus moves to the list only when it gets its first actions
        if (requestFocus && actions.isNotEmpty() && actionsEmpty) {
            actionsList.requestFocus()
        }
        actionsEmpty = actions.isEmpty()
    }

    // Every argument defaults to null or false, so each call sets the whole screen state: an
    // omitted text is hidden, and the loading spinner is hidden unless isLoading is passed.
    fun update(
        title: CharSequence? = null,
        subtitle: CharSequence? = null,
        breadcrumb: CharSequence? = null,
        description: CharSequence? = null,
        image: GuidedImage? = null,
        background: ImageSource? = null,
        isLoading: Boolean = false
    ) {
        titleView.setTextOrHide(title)
        subtitleView.setTextOrHide(subtitle)
        this.breadcrumb.setTextOrHide(breadcrumb)
        val descriptionColorRes = if (titleView.isVisible()) {
            R.color.guided_description_secondary
        } else {
            R.color.guided_description_primary
        }
        descriptionView.setTextColor(ContextCompat.getColor(context, descriptionColorRes))
        // Unlike the other texts, the description view is not hidden when the text is null; it is
        // only emptied.
        descriptionView.text = description
        // The root background is reloaded on every update, then the controller receives the new
        // background, which may be null.
        updateBackground()
        backgroundController?.setImage(background)
        // GuidedImage is not a data class, so this compares references. A new instance with equal
        // values still reapplies the image and resets the view. The first update always applies it.
        if (!imageApplied || currentImage != image) {
            imageApplied = true
            currentImage = image
            if (image == null) {
                imageView.setVisible(false)
                imageView.setImageSource(null as ImageSource?)
            } else {
                // Height is the width divided by the ratio and truncated; for example, 320 / 1.5
                // gives 213.
                imageView.layoutParams.height = (imageWidth / image.aspectRatio).toInt()
                // Without a color resource, any previous background is cleared, so an old color
                // never carries over to the next image.
                if (image.backgroundColorRes != null) {
                    imageView.setBackgroundColor(ContextCompat.getColor(context, image.backgroundColorRes))
                } else {
                    imageView.background = null
                }
                imageView.setPercentPadding(image.percentPadding)
                imageView.transitionName = image.transitionName
                imageView.setVisible(true)
                // Each Image subtype has a branch here; GlideImage passes only the source's
                // imageUrl.
                when (val source = image.image) {
                    is Image.Web -> imageView.setImageSource(source.image)
                    is Image.Drawable -> imageView.setImageSource(source.drawable)
                    is Image.GlideImage -> imageView.setImageSource(source.image.imageUrl)
                }
            }
            // Without a visible shared image there is nothing to wait for
            if (!imageView.isVisible() || imageView.transitionName.isNullOrBlank()) {
                guidedListener?.startPostponedEnterTransition()
            }
        }
        // Spinner visibility and the title constraint are applied on every call, even when the
        // image is unchanged.
        loadingView.setVisible(isLoading)
        updateTitleConstraint(image)
    }

    // Called from init and from each update, replacing any other background set on the root.
    private fun updateBackground() {
        rootView.background = ContextCompat.getDrawable(context, R.drawable.guided_background)
    }

    // Forwards to the callback given to the constructor; the holder does not tear down any views
    // itself.
    fun close() {
        close.invoke()
    }

    // Does nothing if the layout manager or its focus helper is null.
    fun scrollToFocused(smooth: Boolean = true) {
        layoutManager?.scrollToFocusHelper?.scrollToFocusedView(smooth)
    }

    // Plain value holder read by update. aspectRatio is width divided by height, and
    // alignTitleToImage selects the title constraint.
    class GuidedImage(
        val image: Image,
        val backgroundColorRes: Int?,
        val transitionName: String?,
        val percentPadding: Float,
        val aspectRatio: Float,
        val alignTitleToImage: Boolean
    )

    // The three ways an image can be supplied. The when in update covers every subtype, so adding
    // one requires a new branch there.
    sealed class Image {
        data class Web(val image: ImageSource) : Image()

        /**
         * Neither createImage overload builds this subtype; update shows it through the source's
         * imageUrl.
         */
        data class GlideImage(val image: ImageSource) : Image()

        data class Drawable(val drawable: android.graphics.drawable.Drawable) : Image()
    }
}
