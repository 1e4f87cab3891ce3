/*
 * Helpers that close streams while ignoring errors, list the app's storage directories and read
 * volume space through StatFs. getStoragePaths relies on isPhysicalStorage and isWritableDir, so
 * an external directory is listed only if it passes both.
 */
package by.a1.commonUtils

import android.os.StatFs
import androidx.core.content.ContextCompat
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.Closeable
import java.io.File

object FileUtil {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * The internal files directory always comes first, followed by each external app files
     * directory that is not emulated and that accepts a test write.
     */
    fun getStoragePaths(): List<String> {
        val sorage = ApplicationBase.instance.applicationContext
        val internal = sorage.filesDir
        val external = ContextCompat.getExternalFilesDirs(sorage, null)
            .mapNotNull { it }
            .filter { isPhysicalStorage(it.absolutePath) }
            .filter { isWritableDir(it) }
        val storageList = (listOf(internal) + external).map { it.absolutePath }
        if (LogTv.hasListeners()) {
            LogTv.info(Log.createTag(), "StorageList $storageList")
        }
        return storageList
    }

    /**
     * A path containing "emulated" or "sdcard0" in any case counts as not physical, e.g.
     * "/storage/emulated/0/x".
     */
    fun isPhysicalStorage(path: String): Boolean {
        return !path.contains("emulated", ignoreCase = true)
                && !path.contains("sdcard0", ignoreCase = true)
    }

    /**
     * Probes by creating a marker file, writing to it and deleting it; any exception, including
     * one from mkdirs, gives false.
     */
    fun isWritableDir(dir: File): Boolean {
        return kotlin.runCatching {
            dir.mkdirs()
            val tmpFile = File(dir.absolutePath + "/talnemex_test")
            tmpFile.delete()
            tmpFile.createNewFile() && kotlin.runCatching {
                // The marker is deleted after this inner check whether the write succeeded or not.
                tmpFile.writer().use { it.write(0) }
                true
            }.getOrDefault(false)
                .also { tmpFile.delete() }
        }.getOrDefault(false)
    }

    /**
     * Free bytes on the volume that holds path, as StatFs reports them.
     */
    fun getAvailableBytes(path: String): Long = StatFs(path).availableBytes

    /**
     * Size in bytes of the volume that holds path.
     */
    fun getTotalBytes(path: String): Long = StatFs(path).totalBytes
}
