/*
 * Wipes a cache directory, then fetches each studio icon through the shared Coil loader at one
 * square pixel size and saves the decoded bitmaps there under their keys.
 */
package by.a1.common.features.viewmodels.singleCollection

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import by.a1.common.TvApplication
import by.a1.common.helpers.FileManager
import by.a1.common.helpers.ImageHelper
import by.a1.uikit.helper.NewDimens
import coil3.SingletonImageLoader
import coil3.asDrawable
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlin.math.roundToInt

object StudioIconCacheHelper {

    private val iconSize = NewDimens.dp28
    private val appContext = TvApplication.instance
    private val concurrency = 8

    // Clears the cache directory, then loads every distinct non-empty icon url and stores its bitmap there.
    suspend fun preloadImagesToMemory(list: List<Pair<String, String>>, imagesCacheDir: String) {

        // Converts the dp size to pixels; e.g. 28 dp at density 2.0 gives 56 px, used as both
        // width and height.
        val px = (iconSize * Resources.getSystem().displayMetrics.density).roundToInt()
        val ctx = appContext.applicationContext
        val loader = SingletonImageLoader.get(appContext)

        FileManager.deleteImageDir(ctx, imagesCacheDir)

        // Deduplication runs before the empty-url filter, so a key whose first pair has an empty
        // url is skipped entirely.
        list.distinctBy { it.first }
            .filter { it.second.isNotEmpty() }
            .asFlow()
            .flatMapMerge(concurrency) { (cacheKeyId, url) ->
                flow {
                    val request = ImageHelper.buildUrlImageRequest(ctx, url, px, px, cacheKeyId)
                    val result = loader.execute(request)
                    // Failed loads and non-bitmap drawables give null and are skipped.
                    val bitmap = (result.image?.asDrawable(ctx.resources) as? BitmapDrawable)?.bitmap
                    bitmap?.let {
                        FileManager.saveImage(ctx, cacheKeyId, imagesCacheDir, it)
                    }
                    emit(Unit)
                }
            }
            .collect {}
    }
}
