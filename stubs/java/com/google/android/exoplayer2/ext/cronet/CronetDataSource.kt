package com.google.android.exoplayer2.ext.cronet

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.util.concurrent.Executor
import org.chromium.net.CronetEngine

/**
 * Stand-in for ExoPlayer 2's Cronet extension (extension-cronet 2.19.1 is not served beside the
 * served exoplayer-core 2.19.1): the factory takes the engine and hands every request on to
 * ExoPlayer's own HTTP data source.
 */
class CronetDataSource private constructor() {

    class Factory(engine: CronetEngine, executor: Executor) : HttpDataSource.Factory {
        private val http = DefaultHttpDataSource.Factory()

        fun setKeepPostFor302Redirects(keepPostFor302Redirects: Boolean): Factory =
            apply { http.setKeepPostFor302Redirects(keepPostFor302Redirects) }

        override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): Factory =
            apply { http.setDefaultRequestProperties(defaultRequestProperties) }

        override fun createDataSource(): HttpDataSource = http.createDataSource()
    }
}
