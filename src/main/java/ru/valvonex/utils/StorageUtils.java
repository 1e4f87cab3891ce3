package ru.valvonex.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class StorageUtils {
    private StorageUtils() { }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readFile(final String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (final IOException e) {
            return null;
        }
    }

    /** Writes the bytes to the file, replacing what it held. */
    public static void createFile(final String path, final byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    public static void deleteFileAsync(final String path) {
        ThreadUtils.getUnboundWorkerPool().execute(() -> new File(path).delete());
    }

    /** The free bytes of the storage that holds the file (or, while it is missing, its folder). */
    public static long getFreeMemorySizeBytes(final File file) {
        File existing = file;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        return existing == null ? 0 : new StatFs(existing.getAbsolutePath()).getAvailableBytes();
    }

    public static boolean isExternalStorageAvailable(final Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalFilesDir(null) != null;
    }

    public static File getExternalStoragePath(final Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getInternalStorageDirPath(final Context context) {
        return context.getFilesDir();
    }

    /** The app's folder on a removable card, or null when the device has none mounted. */
    public static File getSDCardStoragePath(final Context context) {
        final File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return dirs[i];
            }
        }
        return null;
    }
}
