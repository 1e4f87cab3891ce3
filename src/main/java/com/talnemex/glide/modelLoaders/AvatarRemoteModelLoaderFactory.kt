/*
 * Wires the web avatar loader into Glide's registry. The loaders registered for String to
 * InputStream are looked up and wrapped so that a Web model's URL is handled by them.
 */
package com.talnemex.glide.modelLoaders

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class AvatarRemoteModelLoaderFactory : ModelLoaderFactory<AvatarInfo.Remote.Web, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AvatarInfo.Remote.Web, InputStream> {
        // Asks Glide's registry for the loaders registered for String models producing
        // InputStream.
        val loader = multiFactory.build(String::class.java, InputStream::class.java)
        return AvatarRemoteModelLoader(loader)
    }

    override fun teardown() {}
}
