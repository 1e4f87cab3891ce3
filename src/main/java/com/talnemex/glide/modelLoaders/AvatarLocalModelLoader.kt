package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.signature.ObjectKey

/**
 * Draws a local avatar (a first letter or a resource) as a round drawable of the requested size.
 */
class AvatarLocalModelLoader(
    private val context: Context
) : ModelLoader<AvatarInfo.Local, Drawable> {

    override fun buildLoadData(
        model: AvatarInfo.Local,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<Drawable> = LoadData(ObjectKey(model), AvatarLocalDataFetcher(context, model, minOf(width, height)))

    override fun handles(model: AvatarInfo.Local) = true
}
