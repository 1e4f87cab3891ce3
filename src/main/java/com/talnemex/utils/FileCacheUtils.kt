/*
 * Stores and reloads Serializable objects as files in a "pages" cache directory through
 * ParcelUtil. save logs and swallows any failure, while read passes emptyItem on to ParcelUtil
 * without catching anything here.
 */
package com.talnemex.utils

import com.talnemex.app.TvApplication
import by.a1.commonUtils.parcel.ParcelUtil
import com.talnemex.libokhttp.CacheHelper
import java.io.File
import java.io.Serializable

object FileCacheUtils {
    fun <T: Serializable> save(item: T, file: File) {
        try {
            ParcelUtil.serialize(file, item)
        } catch (throwable: Throwable) {
            Log.e(this, throwable)
        }
    }

    fun <T: Serializable> read(file: File, emptyItem: T): T {
        return ParcelUtil.deserilaize(file, emptyItem)
    }

    fun getCacheFile(name: String): File {
        return File(CacheHelper.getOrCreateCacheDir(TvApplication.instance, "pages"), name)
    }
}
