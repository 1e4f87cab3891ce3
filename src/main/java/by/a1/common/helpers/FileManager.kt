/*
 * Stores and reads PNG images in subdirectories of the app's internal files directory. Each image
 * is found by a directory name and an image name. saveImage gets its target from getImageFile,
 * which creates the directory if needed, and then passes the bitmap to compressBitmapToFile.
 * getImageUri builds the same path as a file Uri without touching the disk. hasImages and
 * deleteImageDir check or remove a whole directory, and decodeBitmap reads any content Uri back
 * into a Bitmap.
 */
package by.a1.common.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object FileManager {

    /**
     * Default byte limit for compressBitmapToFile, compared against the size of the compressed
     * output.
     */
    private const val MB = 1500000

    /**
     * Returns null when the resolver gives no stream or the stream cannot be decoded; use closes
     * the stream in either case.
     */
    fun decodeBitmap(uri: Uri, context: Context): Bitmap? {
        val bitmap: Bitmap? = context.contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream)
        }
        return bitmap
    }

    /**
     * Gives the same path as getImageFile (dir "a" and name "b" give files/a/b.png), but never
     * creates the directory.
     */
    fun getImageUri(context: Context, imgName: String, imgDir: String): Uri {
        return Uri.fromFile(File(context.filesDir, "$imgDir/$imgName.png"))
    }

    fun getImageFile(context: Context, imgName: String, imgDir: String): File {
        val directory = File(context.filesDir, imgDir)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return File(directory, "$imgName.png")
    }

    fun saveImage(context: Context, imgName: String, imgDir: String, bitmap: Bitmap) {
        val imageFile = getImageFile(context, imgName, imgDir)
        compressBitmapToFile(imageFile, bitmap)
    }

    fun compressBitmapToFile(file: File, bitmap: Bitmap, maxSize: Int = MB) {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Starts at quality 100 and lowers it by 10 per retry, so there are at most ten
        // recompressions before quality reaches 0. The output of the last pass is written even if
        // it is still above maxSize.
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream)
        while (byteArrayOutputStream.toByteArray().size > maxSize && quality > 0) {
            quality -= 10
            // Clearing the stream first makes the size check measure only the newest pass.
            byteArrayOutputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream)
        }
        // Write failures are logged and swallowed, so callers get no signal that the file was not
        // written.
        try {
            FileOutputStream(file).use {
                it.write(byteArrayOutputStream.toByteArray())
            }
        } catch (e: Throwable) {
            Log.e("files", "Write bitmap to file error: $e")
        }
    }

    /**
     * Returns true as soon as one entry has a non-zero length. A missing directory, a null listing
     * or a directory of empty files gives false.
     */
    fun hasImages(context: Context, imgDir: String): Boolean {
        val directory = File(context.filesDir, imgDir)
        if (directory.exists() && directory.isDirectory) {
            val files = directory.listFiles()
            files?.forEach { file ->
                if (file.length() > 0) {
                    return true
                }
            }
        }

        return false
    }

    fun deleteImageDir(context: Context, imgDir: String) {
        val directory = File(context.filesDir, imgDir)
        val fDelete = File(directory, "")
        // Removes the directory and everything inside it; a missing directory is only logged.
        if (fDelete.exists()) {
            fDelete.deleteRecursively()
        } else {
            Log.d("File", "Directory path: $fDelete - not found.")
        }
    }
}
