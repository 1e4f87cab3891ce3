/*
 * Lets web avatar models load through Glide's existing String-to-InputStream loading. The URL
 * string is passed to a delegate loader, and its LoadData is returned unchanged, including its
 * cache key, fetcher and a possible null.
 */
package com.talnemex.glide.modelLoaders

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import java.io.InputStream

class AvatarRemoteModelLoader(
    private val stringLoader: ModelLoader<String, InputStream>
) : ModelLoader<AvatarInfo.Remote.Web, InputStream> {
    override fun buildLoadData(
        model: AvatarInfo.Remote.Web,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream>? = stringLoader.buildLoadData(model.url, width, height, options)

    /**
     * Claims every Web model. Whether the URL can be loaded is left to stringLoader's
     * buildLoadData.
     */
    override fun handles(model: AvatarInfo.Remote.Web) = true
}
