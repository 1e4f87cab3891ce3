/*
 * Holds four identical composable lambdas, each of which shows LoadingImagePlaceholder while a
 * Coil subcomposed image is in its Loading state.
 */
package by.a1.androidTv.newscreens

import androidx.compose.runtime.Composable
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

object ComposableSingletons {
    // Loading slots for the card images; each shows the loading placeholder
    object CardsKt {
        /**
         * This is a receiver lambda on SubcomposeAsyncImageScope that takes the Loading state, so
         * it fits a loading slot; the state argument goes unused.
         */
        val `lambda-1`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
            LoadingImagePlaceholder()
        }
        val `lambda-2`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
            LoadingImagePlaceholder()
        }
        val `lambda-3`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
            LoadingImagePlaceholder()
        }
        val `lambda-4`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
            LoadingImagePlaceholder()
        }
    }
}
