package com.talnemex.libokhttp

import android.content.Context
import android.os.Build
import android.os.StatFs
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.io.File
import java.util.concurrent.TimeUnit

object CacheHelper {

    private val HOUR_MILLIS =
        TimeUnit.HOURS.toMillis(1)

    private val DAY_MILLIS =
        TimeUnit.DAYS.toMillis(1)

    /**
     * Возвращает размер дискового кэша
     *
     * Максимальный размер кэша - 50мб
     * Минимальный размер кеша - 5мб
     * Если получится узнать размер хранилища на устройстве, то кэш будет использовать 2% от него
     *
     * Если не получится, то по умолчанию используется минимальный кеш
     */
    @JvmStatic
    fun calculateDiskCacheSize(dir: File): Long {
        val minCacheSize: Long = 5_000_000
        val maxCacheSize: Long = 50_000_000

        // 2% of total volume size (blockCount times blockSize). If StatFs fails, the minimum is
        // used.
        val sizeOnDevice =
            runCatching {
                val statFs = StatFs(dir.absolutePath)
                val blocks = statFs.blockCount.toLong()
                val blockSize = statFs.blockSize.toLong()
                val available = blocks * blockSize
                available / 50
            }.getOrDefault(minCacheSize)

        // 64 GB gives 1.28 GB, capped to 50 MB; 100 MB gives 2 MB, raised to 5 MB.
        return sizeOnDevice.coerceAtMost(maxCacheSize).coerceAtLeast(minCacheSize)
    }

    /** Папка стандартного кэша */
    @JvmStatic
    fun getDefaultCacheDir(context: Context): File = getOrCreateCacheDir(context, "default-cache")

    /** Папка кэша картинок для офлайна (Picasso) */
    fun createPicassoOfflineCacheDir(context: Context): File =
        getOrCreateCacheDir(context, "picasso-offline-cache")

    /** Папка кэша ApiClient */
    fun getApiClientCacheDir(context: Context): File =
        getOrCreateCacheDir(context, "apiclient-cache")

    /** Папка кэша с заданным именем, создаётся при отсутствии */
    fun getOrCreateCacheDir(context: Context, name: String): File {
        val cacheBaseDir = File(context.applicationContext.cacheDir, name)
        if (!cacheBaseDir.exists()) {
            // The mkdirs result is ignored, so the returned directory may still not exist.
            cacheBaseDir.mkdirs()
        }

        return cacheBaseDir
    }

    /** Папка кэша для окружения, версии и сборки */
    fun getBuildCacheDir(): File {
        val context = ApplicationBase.instance.applicationContext
        val cacheBaseDir = context.cacheDir

        // A new OS build or app version name gives a different hash and so a new directory.
        // toHexString renders negative hashes unsigned.
        val versionToken =
            (Build.FINGERPRINT + ApplicationInfoHelper.getVersionName(context)).hashCode()
                .let(Integer::toHexString)

        // Unlike getOrCreateCacheDir, this directory is not created here.
        return File(cacheBaseDir, versionToken)
    }

    fun getHourMillis() = HOUR_MILLIS

    fun getDayMillis() = DAY_MILLIS
}
