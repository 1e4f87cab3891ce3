/*
 * Supplies Glide with a loader for local avatar models. Each build call creates a new
 * AvatarLocalModelLoader that holds this context, and multiFactory is ignored.
 */
package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class AvatarLocalModelLoaderFactory(
    val context: Context
) : ModelLoaderFactory<AvatarInfo.Local, Drawable> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AvatarInfo.Local, Drawable> {
        return AvatarLocalModelLoader(context)
    }

    /**
     * Nothing is cached or opened here, so there is nothing to release.
     */
    override fun teardown() {}
}
