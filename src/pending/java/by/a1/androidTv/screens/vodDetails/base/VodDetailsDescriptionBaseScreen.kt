/*
 * Renders a VOD description page. It draws a cropped background image sized to the available
 * space, with a translucent layer over it, and stacks the text content above that: rating row,
 * title, optional original name, HTML-derived description and a list of title/value details. A
 * null `info` still composes. The text falls back to empty strings, and the rating row and details
 * list are left out.
 */
package by.a1.androidTv.screens.vodDetails.base

import android.text.Html
import android.text.SpannableString

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import by.a1.common.composable.scrollableScreen
import by.a1.androidTv.screens.main.RatingRow
import by.a1.androidTv.screens.main.Title
import by.a1.androidTv.screens.main.pageHorizontalPadding
import by.a1.androidTv.screens.vodDetails.Description
import by.a1.common.R
import by.a1.common.content.contentDetails.InfoDetailItem
import by.a1.common.content.contentDetails.getDetailsList
import by.a1.common.content.vod.VodBaseInfo

import coil.compose.rememberAsyncImagePainter

import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString

@Composable
fun VodDetailsDescriptionBaseScreen(info: VodBaseInfo?) {

    // Falls back to an empty title when either `info` or its name is missing.
    val title: String = info?.info?.name ?: ""
    // A blank original name becomes null, so the extra Text below is skipped rather than drawn
    // empty.
    val originalName = info?.info?.originalName?.takeIf { it.isNotBlank() }
    // Computed before the shadowing on the next line, because `getDescription` needs the outer
    // `VodBaseInfo` as its receiver.
    val description: CharSequence = info?.getDescription() ?: ""
    // Shadows the parameter: from here on `info` is the inner info object, and that is what
    // `RatingRow` and `getDetailsList` receive.
    val info = info?.info
    val contentBg = info?.contentBackground

    // BoxWithConstraints exposes `maxWidth`/`maxHeight` in pixels, which are passed to
    // `getImageUrl` to request an image for this screen size.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The same placeholder drawable is used both while loading and when loading fails.
        Image(
            painter = rememberAsyncImagePainter(
                model = contentBg?.getImageUrl(
                    constraints.maxWidth,
                    constraints.maxHeight,
                ),
                placeholder = painterResource(R.drawable.placeholder),
                error = painterResource(R.drawable.placeholder),
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Empty box that paints the theme background at 80% opacity over the image to keep the
        // text readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background.copy(alpha = 0.8f))
        ) {}
    }
    // Holds the text content in its own full-size box, with `scrollableScreen` applied here and
    // not on the background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .scrollableScreen(),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    start = pageHorizontalPadding,
                    top = 84.dp,
                    end = pageHorizontalPadding
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Without the inner info there is nothing to rate, so the row is omitted.
            info?.let {
                RatingRow(info)
            }

            Title(title)

            if (originalName != null) {
                Text(
                    text = originalName,
                    modifier = Modifier.padding(top = 16.dp, end = 16.dp, bottom = 12.dp),
                    style = MaterialTheme.typography.body2,
                )
            }

            Description(
                description = description.toString(),
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
            )
            // Details are listed only when the inner info exists, since `getDetailsList` is built
            // from it.
            info?.also { VodDetailList(getDetailsList(info)) }
        }
    }
}

@Composable
private fun VodDetailList(list: List<InfoDetailItem>) {
    return Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        for (item in list) {
            // Keys each row's composition by its title, so a row keeps its identity when the list
            // changes order.
            key(item.title) {
                Column(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = item.title,
                        modifier = Modifier.wrapContentHeight(),
                    )
                    Text(
                        text = item.value,
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(bottom = 16.dp),
                    )
                }
            }
        }
    }
}

/**
 * Yields an empty SpannableString when the receiver, its info or the HTML is null or blank, or
 * when `fromHtml` returns null. Otherwise it parses the HTML and linkifies the result.
 */
private fun VodBaseInfo?.getDescription(): SpannableString =
    this?.info?.descriptionHtml?.takeIf { it.isNotBlank() }?.let {
        Html.fromHtml(it)
            ?.toLinkifiedSpannableString()
    } ?: SpannableString("")
