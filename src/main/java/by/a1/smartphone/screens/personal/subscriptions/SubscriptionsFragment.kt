/*
 * Renders a subscriptions page inside a parent SubscriptionsAndPaymentsFragment, built from
 * Compose functions for subscription rows, product rows, subscribe and unsubscribe buttons and a
 * browser-purchase link. Page state from the view model's state handler is bound to the
 * composables and wrapped in a dialog host whose state arrives from collected subscription flows.
 * When the dialog overlay turns visible, the fragment shows the parent's header overlay, tints the
 * status bar and disables toolbar and tab clicks, undoing all three when it hides. The status bar
 * color captured on first composition is put back when the overlay hides and again in onDestroy.
 */
package by.a1.smartphone.screens.personal.subscriptions

import android.view.View
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.SubscriptionsViewModel
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.getCategoryPurchaseTextRes
import by.a1.common.payments.holdLabel
import by.a1.common.payments.trialOrPriceLabel
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.users.security.PinManager
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.widgets.ButtonGradientM3
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.payments.base.IPaymentFragment
import by.a1.smartphone.screens.personal.subscriptionsAndPayments.SubscriptionsAndPaymentsFragment
import by.a1.smartphone.screens.productDetails.ProductDetailsFragmentArgs
import by.a1.smartphone.util.composables.ReferencePlaceholder

/**
 * The same view model instance, data, backs both payment handler roles required by
 * IPaymentFragment, so subscribe and unsubscribe requests from that interface reach one object.
 */
class SubscriptionsFragment : ComposeFragment<SubscriptionsViewModel>(
    SubscriptionsViewModel::class,
    { _, _ -> SubscriptionsViewModel() },
    false
), IPaymentFragment {

    // Null means no dialog. It is written by the flow collector and read in Screen, so each new
    // value recomposes the CustomDialog.
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    // Stays null until Screen first composes; after that it holds the window's status bar color as
    // it was at that moment.
    private var initialStatusBarColor: Int? = null

    override val subscribeHandler: SubscriptionsViewModel
        get() = data

    override val unsubscribeHandler: SubscriptionsViewModel
        get() = data

    override fun onViewLifecycleCreated() {
        // Each emitted dialog state replaces the current one, so only the most recent emission is
        // shown.
        collectSubscriptionsFlows { dialogState.value = it }
    }

    override fun onDestroy() {
        // Restores the saved color in case the fragment is destroyed while the overlay tint is
        // still applied; if Screen never composed, the color is left untouched.
        super.onDestroy()
        initialStatusBarColor?.let {
            activity?.window?.statusBarColor = it
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Hides the base fragment's toolbar on every composition, since the parent fragment
        // supplies the header.
        showToolbar.value = false
        // Shared with CustomDialog, which receives the same MutableState and can flip it; the
        // effect below reacts to those flips.
        val isOverlayVisible = remember { mutableStateOf(false) }

        // remember reads the color once for this composition, so tints applied later by
        // setupOverlay are never mistaken for the original. The assignment repeats on
        // recomposition but always with the remembered value.
        initialStatusBarColor = remember { activity?.window?.statusBarColor }

        // Keyed on the flag's value, so it restarts on every flip. It also runs once at first
        // composition with false, which re-applies the initial color and enables header clicks.
        LaunchedEffect(isOverlayVisible.value) {
            setupOverlay(isOverlayVisible)
        }

        // Content is drawn only through the page binder; its sign-in callback navigates to the
        // sign-in action.
        BindPageToComposable(
            data.stateHandler,
            onAuthClick = { findNavController().navigate(R.id.actionSignIn) }
        ) { state ->
            CustomDialog(
                state = dialogState.value,
                overlayVisible = isOverlayVisible
            ) {
                SubscriptionsScreenContent(state)
            }
        }
    }

    // Requires the parent fragment to be a SubscriptionsAndPaymentsFragment; any other parent
    // makes the cast throw.
    private fun setupOverlay(
        isOverlayVisible: MutableState<Boolean>
    ) {
        val window = activity?.window
        val binding = (this.parentFragment as SubscriptionsAndPaymentsFragment).binding
        if (isOverlayVisible.value) {
            binding.headerOverlay.visibility =  View.VISIBLE
            // While the overlay is up, the status bar takes a disabled-foreground color so it
            // matches the dimmed header.
            window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.bright_foreground_disabled_material_light)
            setHeaderClickability(false)
        } else {
            binding.headerOverlay.visibility =  View.GONE
            // If no initial color was captured, the status bar keeps whatever color it currently
            // has.
            initialStatusBarColor?.let {
                window?.statusBarColor = it
            }
            setHeaderClickability(true)
        }
    }

    // Touches only direct children of the toolbar and each tab's view, not nested views; tabs
    // whose view is null are skipped.
    private fun setHeaderClickability(isClickable: Boolean) {
        val binding = (this.parentFragment as SubscriptionsAndPaymentsFragment).binding
        // Example: a toolbar with three children gets isClickable set on indices 0, 1 and 2.
        for (i in 0 until binding.toolbar.childCount) {
            val child = binding.toolbar.getChildAt(i)
            child.isClickable = isClickable
        }
        for (i in 0 until binding.tabs.tabCount) {
            val tab = binding.tabs.getTabAt(i)
            tab?.view?.isClickable = isClickable
        }
    }

    // Builds one text from a plain lead-in plus a trailing space, followed by underlined host text
    // tagged "link" that carries the web URL string. A tap looks up annotations at the tapped
    // offset: a tap inside the lead-in finds none, so nothing opens, while a tap on the host text
    // opens the URL through the platform URI handler.
    @Composable
    fun PurchaseThroughTheBrowserMessage() {
        val uriHandler = LocalUriHandler.current
        val text = buildAnnotatedString {
            withStyle(style = SpanStyle(color = MaterialTheme.colors.onBackgroundHigh)) {
                append("${stringResource(R.string.purchase_through_the_browser)} ")
            }
            // The push and pop pair limits the link annotation to exactly the host text appended
            // between them.
            pushStringAnnotation(tag = "link", annotation = stringResource(R.string.web_url))
            withStyle(style = SpanStyle(color = MaterialTheme.colors.primary, textDecoration = TextDecoration.Underline)) {
                append(stringResource(R.string.web_host_www))
            }
            pop()
        }
        ClickableText(
            text = text,
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small_and_quarter)
                ),
            style = MaterialTheme.typography.body2,
            onClick = { offset ->
                text.getStringAnnotations(
                    tag = "link", start = offset, end = offset
                ).firstOrNull()?.let { annotation ->
                    uriHandler.openUri(annotation.item)
                }
            }
        )
    }

    // Section heading drawn from a string resource with the screen's default horizontal margin.
    @Composable
    fun SectionTitle(@StringRes titleRes: Int) {
        Text(
            text = stringResource(id = titleRes),
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.small_spacer_padding)
                ),
            style = MaterialTheme.typography.subtitle2,
            color = MaterialTheme.colors.onBackgroundHigh
        )
    }

    // Placeholder line for a section that has nothing to list, styled like body text.
    @Composable
    fun NoContentText(@StringRes textRes: Int) {
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small_and_quarter)
                ),
            style = MaterialTheme.typography.body2,
            color = MaterialTheme.colors.onBackgroundHigh
        )
    }

    // A tap on any part of the row opens product details with the subscription's product id and a
    // true flag. Padding is applied after clickable, so the padded area is tappable too.
    @Composable
    fun Subscription(subscription: SubscriptionItem) {
        Column(
            modifier = Modifier.wrapContentHeight()
                .fillMaxWidth()
                .clickable(onClick = {
                    findNavController().navigate(
                        R.id.destinationProductDetailsFragment,
                        ProductDetailsFragmentArgs(subscription.product.id, true).toBundle()
                    )
                })
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.text_padding_and_half)
                )
        ) {
            // Resolved outside the ConstraintLayout scope so the constraint lambdas can use it as
            // a margin.
            val marginStandard = dimensionResource(R.dimen.material_margin_standart)
            ConstraintLayout(
                modifier =
                    Modifier.wrapContentHeight()
                        .fillMaxWidth()
            ) {
                val (
                    provider,
                    separatorSubscription,
                    availabilityPrice
                ) = createRefs()

                Spacer(modifier = Modifier.constrainAs(separatorSubscription) {
                    top.linkTo(parent.top)
                })

                Text(
                    text = subscription.product.name,
                    style = MaterialTheme.typography.caption,
                    color = MaterialTheme.colors.onBackgroundHigh,
                    modifier = Modifier.constrainAs(provider) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // The name ends at the label's start with a standard margin. With
                        // fillToConstraints its width is the row width minus the label and that
                        // margin, so a long name wraps instead of overlapping the price.
                        end.linkTo(availabilityPrice.start, margin = marginStandard)
                        width = Dimension.fillToConstraints
                    }
                )

                Text(
                    text = subscription.trialOrPriceLabel().orEmpty(),
                    style = MaterialTheme.typography.body1,
                    color = colorResource(id = R.color.white_v3),
                    modifier = Modifier.wrapContentSize().constrainAs(availabilityPrice) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                )

                // Packs name and label vertically with a 0.3 bias inside the layout.
                createVerticalChain(provider,
                    availabilityPrice,
                    chainStyle = ChainStyle.Packed(0.3f))

                // The packed horizontal chain keeps name and label adjacent; since the name fills
                // its constraints, it absorbs the free width.
                createHorizontalChain(provider, availabilityPrice,
                    chainStyle = ChainStyle.Packed)
            }

            // Returns the text and its inline content together, or null. Sizing uses the body2
            // font size so inline content matches the text it sits in.
            val holdLabelValues = subscription.holdLabel(MaterialTheme.typography.body2.fontSize)

            if (holdLabelValues != null) {
                // Drawn only for subscriptions that produce a hold label; otherwise the row ends
                // after the name and price.
                val (text, inlineContent) = holdLabelValues

                Text(
                    text = text,
                    modifier = Modifier.wrapContentSize(),
                    style = MaterialTheme.typography.body2,
                    inlineContent = inlineContent
                )
            }
        }
    }

    // The click does not call startUnsubscribing directly; it passes it as the block to
    // runWithPinCheck with the Unsubscribe reason. The reference slot holds a text with the same
    // label.
    @Composable
    fun UnsubscribeButton(subscription: SubscriptionItem, modifier: Modifier) {
        ReferencePlaceholder(
            modifier = modifier,
            content = {
                OutlinedButtonM3(
                    onClick = {
                        runWithPinCheck(PinManager.PinCheckReason.Unsubscribe) {
                            startUnsubscribing(subscription)
                        }
                    },
                    modifier = Modifier.wrapContentSize()
                ) {
                    Text(text = stringResource(R.string.unsubscribe))
                }
            },
            reference = {
                Text(
                    modifier = Modifier.wrapContentHeight()
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_small)),
                    text = stringResource(R.string.unsubscribe),
                    color = MaterialTheme.colors.onError
                )
            }
        )
    }

    // Product row. plan is null when the product has no best plan, which makes the price fall back
    // to a dash. Unlike Subscription, navigation passes only the product id.
    @Composable
    fun Product(product: Purchasable.Product) {
        val plan = product.bestPlan?.formatPlanPrice(resources)

        Column(
            modifier = Modifier.wrapContentHeight()
                .fillMaxWidth()
                .clickable(onClick = {
                    findNavController().navigate(
                        R.id.destinationProductDetailsFragment,
                        ProductDetailsFragmentArgs(product.id).toBundle()
                    )
                })
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.text_padding_and_half)
                )
        ) {
            val marginSmallAndQuarter = dimensionResource(R.dimen.margin_small_and_quarter)
            val halfMarginStandard = dimensionResource(R.dimen.half_of_material_margin_standart)
            ConstraintLayout(
                modifier =
                    Modifier.wrapContentHeight()
                        .fillMaxWidth()
            ) {
                // Null when the product has no category text resource, in which case CaptionText
                // draws nothing.
                val categoryLabel = product.getCategoryPurchaseTextRes()?.let { stringResource(id = it) }

                val (
                    icon,
                    separatorProduct,
                    price,
                    packedCS
                 ) = createRefs()

                Spacer(modifier = Modifier.constrainAs(separatorProduct) {
                    top.linkTo(parent.top)
                })

                Icon(
                    modifier = Modifier.wrapContentSize()
                        .constrainAs(icon) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            // The icon's bottom is tied to the text column's bottom with a small
                            // margin, so its vertical position follows the title and caption
                            // height.
                            bottom.linkTo(packedCS.bottom, margin = marginSmallAndQuarter)
                        },
                    painter = painterResource(R.drawable.ic_categories_grid),
                    contentDescription = null
                )

                Column (
                    Modifier.fillMaxSize()
                        .constrainAs(packedCS) {
                            // The text column spans from the icon's end to the price's start, with
                            // half a standard margin on each side, and fills that width.
                            start.linkTo(icon.end, margin = halfMarginStandard)
                            end.linkTo(price.start, margin = halfMarginStandard)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            width = Dimension.fillToConstraints
                        }
                ) {
                    ProductTitle(
                        title = product.title
                    )
                    CaptionText(category = categoryLabel)
                }

                Text(
                    text = plan?.evergreenPriceText ?: "—",
                    style = MaterialTheme.typography.body1,
                    color = colorResource(id = R.color.white_v3),
                    modifier = Modifier.wrapContentSize().constrainAs(price) {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                )

                // A single-element chain used to place the text column with a 0.4 vertical bias.
                createVerticalChain(packedCS, chainStyle = ChainStyle.Packed(0.4f))

                createHorizontalChain(packedCS, price,
                    chainStyle = ChainStyle.Packed)
            }
        }
    }

    // The click hands the product to the view model's payment resolver; unlike unsubscribe, no PIN
    // check wraps it.
    @Composable
    fun SubscribeButton(product: Purchasable.Product, modifier: Modifier) {
        ReferencePlaceholder(
            modifier = modifier,
            content = {
                ButtonGradientM3(
                    modifier = Modifier.wrapContentSize(),
                    onClick = {
                        data.resolvePaymentAction(product)
                    }
                ) {
                    Text(text = stringResource(R.string.subscribe))
                }
            },
            reference = {
                Text(
                    modifier = Modifier.wrapContentHeight()
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_small)),
                    text = stringResource(R.string.subscribe),
                    color = MaterialTheme.colors.onError
                )
            }
        )
    }

    @Composable
    fun ProductTitle(title: String) {
        Text(
            text = title,
            modifier = Modifier.wrapContentSize()
                .padding(bottom = dimensionResource(R.dimen.margin_small_and_quarter)),
            style = MaterialTheme.typography.subtitle2,
            color = colorResource(id = R.color.white_v3)
        )
    }

    // Emits nothing for a null category, so the title stands alone without leaving an empty
    // caption line.
    @Composable
    fun CaptionText(category: String?) {
        if (category != null) {
            Text(
                text = category,
                modifier = Modifier.wrapContentSize(),
                style = MaterialTheme.typography.caption,
                color = colorResource(id = R.color.light_purple_v3)
            )
        }
    }
}
