/*
 * Builds a page-content lambda for a Pager, where each page index selects one pair of drawable
 * ids. The images for that page are laid out in a padded, full-size box. The returned lambda
 * captures the list, so every page the pager composes reads from the same list.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import by.a1.common.composable.Dimens

// Pager page content: the first image of the pair sits at the start, the second one
// (0 means none) at the bottom end.
fun OnboardingPageImages(listOfImagesStep: List<Pair<Int, Int>>): @Composable PagerScope.(page: Int) -> Unit =
    { page ->
        Box(
            modifier = Modifier
                .padding(
                    start = Dimens.dimen70dp / Dimens.ratio,
                    top = Dimens.dimen100dp / Dimens.ratio,
                    end = Dimens.dimen70dp / Dimens.ratio,
                    bottom = Dimens.dimen50dp / Dimens.ratio
                )
                .fillMaxSize()
        ) {
            // The list is indexed by page directly, so it needs an entry for every page the pager
            // shows, or a shorter list throws out of bounds. The extra 170 start padding pushes
            // this image inward from the box edge.
            Image(
                painter = painterResource(id = listOfImagesStep[page].first),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = Dimens.dimen170dp / Dimens.ratio)
            )
            // A zero second id skips the second image, which works because 0 is never a valid
            // Android resource id.
            if (listOfImagesStep[page].second != 0) {
                Image(
                    painter = painterResource(id = listOfImagesStep[page].second),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = Dimens.dimen170dp / Dimens.ratio)
                )
            }
        }
    }
