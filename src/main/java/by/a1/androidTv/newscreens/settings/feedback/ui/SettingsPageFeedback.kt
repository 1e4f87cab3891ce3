/*
 * Renders a TV settings feedback page: a card with two localized strings, then a three-column grid
 * of items from the view model, each drawn by SettingsFeedBackItem as either an icon with text or
 * an image. The page column's focus state is kept in local state and only highlights image items.
 * Pressing Enter on the grid sets a flag that shows QrDialog, titled with the first image item's
 * header, and dismissing the dialog clears that flag. The marquee scrolling in text items runs
 * only while the caller reports the screen as focused.
 */
package by.a1.androidTv.newscreens.settings.feedback.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.dialogs.QrDialog
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.settings.feedback.data.SettingsFeedbackItemData
import by.a1.androidTv.newscreens.settings.feedback.data.SettingsFeedbackItemType
import by.a1.androidTv.newscreens.settings.feedback.viewmodel.SettingsPageFeedbackViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.view.modifier.runIf

/**
 * Draws one grid cell: a one-line header above a fixed-height focusable box whose content is
 * chosen by data.type.
 */
@Composable
private fun SettingsFeedBackItem(
    modifier: Modifier,
    data: SettingsFeedbackItemData,
    isFocused: Boolean,
    isMarqueeEnabled: Boolean,
) {
    // This scaled value is both the title's height and a term in the column height below, so the
    // two stay in step only if both use it.
    val spacing = scale(NewDimens.dp24.dp)
    // The height is the box height plus one spacedBy gap plus the title height, so the title, gap
    // and box fill the column exactly with no clipping or slack.
    Column(
        modifier = modifier.height(NewDimens.dp120.dp + NewDimens.dp12.dp + spacing),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // A single line keeps the header inside the fixed title height given by spacing.
        SectionTitle(
            modifier = Modifier.height(spacing),
            text = data.header,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
        // The border appears only when the caller passes isFocused as true. The focusable modifier
        // makes the box a focus target on its own.
        Box(
            modifier = Modifier
                .height(NewDimens.dp120.dp)
                .fillMaxWidth()
                .outlineShadow()
                .borderIfFocused(isFocused = isFocused)
                .focusable(),
            contentAlignment = Alignment.Center,
        ) {
            // Each item type picks its own content for the centered box.
            when (data.type) {
                SettingsFeedbackItemType.TEXT_WITH_ICON -> {
                    Row(
                        modifier = Modifier.padding(NewDimens.dp4.dp),
                        horizontalArrangement = Arrangement.spacedBy(scale(NewDimens.dp2.dp)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The tint repaints the icon in paletteLowA so it matches the text colour
                        // whatever colours the resource has.
                        Image(
                            painter = rememberSafePainterResource(
                                id = data.img,
                                type = ResourcePainterType.ICON,
                                width = scale(NewDimens.dp38.dp),
                                height = scale(NewDimens.dp38.dp),
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(scale(NewDimens.dp38.dp)),
                            colorFilter = ColorFilter.tint(paletteLowA),
                        )
                        // A null text is shown as an empty string.
                        Text(
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = paletteLowA,
                                fontWeight = FontWeight.Medium,
                            ),
                            text = data.text.orEmpty(),
                            modifier = Modifier.runIf(isMarqueeEnabled) {
                                // Int.MAX_VALUE iterations keeps the text scrolling for as long as
                                // marquee is enabled. When it is off, a line that is too long is
                                // cut with an ellipsis.
                                basicMarquee(Int.MAX_VALUE)
                            },
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }

                SettingsFeedbackItemType.IMG -> {
                    // The painter is sized at 0.9 of the box height, which matches the 0.9-width
                    // square the modifier lays out.
                    Image(
                        painter = rememberSafePainterResource(
                            id = data.img,
                            type = ResourcePainterType.IMAGE,
                            width = NewDimens.dp120.dp * 0.9f,
                            height = NewDimens.dp120.dp * 0.9f,
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .aspectRatio(1f),
                    )
                }
            }
        }
    }
}

/**
 * The caller's focusRequester lets it move focus onto this page. isScreenFocused only switches the
 * marquee in text items.
 */
@Composable
internal fun SettingsPageFeedback(focusRequester: FocusRequester, isScreenFocused: Boolean) {
    // The factory lambda runs only when no view model exists yet for the current owner. Later
    // recompositions get the same instance.
    val viewModel: SettingsPageFeedbackViewModel = viewModel { SettingsPageFeedbackViewModel() }
    // createItems is called on every recomposition because its result is not remembered.
    val items = viewModel.createItems()
    // Holds the focus state last reported to the page column's onFocusChanged. It drives the
    // highlight of image items.
    var isFocused by remember { mutableStateOf(false) }
    var isQrDialogShown by remember { mutableStateOf(false) }

    // The test tag lets UI tests find this page.
    Column(
        modifier = Modifier
            .testTag("settings_feedback_page")
            .focusRequester(focusRequester)
            .onFocusChanged { isFocused = it.isFocused },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .outlineShadow(),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = NewDimens.dp16.dp, vertical = NewDimens.dp20.dp),
                verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = paletteLowI,
                        fontWeight = FontWeight.Bold,
                    ),
                    text = stringResource(id = R.string.A2),
                )
                Text(
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = paletteLowN,
                        fontWeight = FontWeight.Normal,
                    ),
                    text = stringResource(id = R.string.z2),
                )
            }
        }
        // There are always three columns and user scrolling is off, so items are laid out in
        // place. The Enter handler covers the whole grid, so any item opens the dialog, and
        // returning true consumes the key.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .padding(top = NewDimens.dp20.dp)
                .fillMaxWidth()
                .onDpadKeyWithHold(
                    onEnterClick = {
                        isQrDialogShown = true
                        true
                    },
                ),
            contentPadding = PaddingValues(vertical = NewDimens.dp12.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
            userScrollEnabled = false,
        ) {
            // Headers serve as lazy keys, so they must be unique among items. A duplicate key
            // makes the lazy grid throw.
            itemsIndexed(
                items = items,
                key = { _, item -> item.header },
            ) { _, item ->
                SettingsFeedBackItem(
                    modifier = Modifier.fillMaxWidth(),
                    data = item,
                    isFocused = isFocused && item.type == SettingsFeedbackItemType.IMG,
                    isMarqueeEnabled = isScreenFocused,
                )
            }
        }
    }

    // The dialog is composed outside the page column while the flag is set. Its title is the
    // header of the first IMG item, or empty if there is none, and its image resource is fixed
    // rather than taken from an item.
    if (isQrDialogShown) {
        val qrTitle = items.firstOrNull { it.type == SettingsFeedbackItemType.IMG }?.header.orEmpty()
        QrDialog(
            text = qrTitle,
            imageRes = R.drawable.j0,
        ) {
            // The dismiss callback clears the flag, and the next recomposition removes the dialog.
            isQrDialogShown = false
        }
    }
}
