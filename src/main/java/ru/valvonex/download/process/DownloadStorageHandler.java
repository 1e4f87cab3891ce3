/*
 * Maps download keys to file paths inside a downloads folder on either the device's main storage
 * or a removable SD card, and creates those folders as needed. Both constructors resolve the two
 * folders through updateStorage. When no SD card path is reported, updateStorage also forces the
 * target back to internal storage. generatePath and isGeneratedPathOnSdCard test the same
 * condition, so a caller can learn where a generated path points. isFilesOK and deleteFile instead
 * pick the folder from their boolean argument.
 */
package ru.valvonex.download.process;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.List;

import ru.valvonex.download.task.ContentDownloadTask;
import ru.valvonex.utils.StorageUtils;

public class DownloadStorageHandler implements IDownloadStorageHandler {
    /**
     * Folder name appended to each storage root; the two-argument constructor lets a caller supply
     * a different one.
     */
    private final static String DOWNLOAD_DIR = "/.ivi_downloads";
    // storage types
    private static final int INTERNAL_DOWNLOAD = 1;
    private static final int SD_CARD_DOWNLOAD = 2;
    private final String mDownloadDir;
    private File mInternalDownloadsDir;
    private File mSdCardDownloadsDir;
    /**
     * Starts as internal storage, and updateStorage resets it to internal whenever no SD card path
     * is found.
     */
    private int mTargetStorage = INTERNAL_DOWNLOAD;

    public DownloadStorageHandler(Context context) {
        this(context, DOWNLOAD_DIR);
    }

    public DownloadStorageHandler(Context ctx, String downloadDir) {
        mDownloadDir = downloadDir;
        updateStorage(ctx);
    }

    @Override
    public void setTargetStorage(int targetStorage, Context ctx) {
        mTargetStorage = targetStorage;
        // The folders are rescanned only on a switch to the SD card, so a missing card makes
        // updateStorage fall back to internal storage at once.
        if (mTargetStorage == SD_CARD_DOWNLOAD) {
            updateStorage(ctx);
        }
    }

    @Override
    public boolean isFilesOK(String key, boolean changeTarget) {
        int targetStorage;
        // The SD folder is chosen only when requested and a card was found at the last scan;
        // unlike generatePath, this does not check that the folder exists or is writable.
        if (changeTarget && mSdCardDownloadsDir != null) {
            targetStorage = SD_CARD_DOWNLOAD;
        } else {
            targetStorage = INTERNAL_DOWNLOAD;
        }
        final String mFilePath = generatePath(key, targetStorage);
        // Content counts as present when one file exists at the key's own path; otherwise every
        // sub-key file must exist, and a null or empty sub-key list counts as missing.
        if (new File(mFilePath).exists()) return true;

        final List<String> subKeys = ContentDownloadTask.getSubKeys(key );
        if (subKeys == null || subKeys.size() == 0) return false;
        for (String subKey : subKeys) {
            final String subFilePath = generatePath(subKey, targetStorage);
            if (!new File(subFilePath).exists()) return false;
        }
        return true;
    }

    @Override
    public void deleteFile(String key, boolean changeTarget) {
        int targetStorage;
        if (changeTarget && mSdCardDownloadsDir != null) {
            targetStorage = SD_CARD_DOWNLOAD;
        } else {
            targetStorage = INTERNAL_DOWNLOAD;
        }

        final String contentFilePath = generatePath(key, targetStorage);
        StorageUtils.deleteFileAsync(contentFilePath);
        // Both the finished file and FileDownloadUtils' temporary file for the same path are
        // removed, so a partial download is not left behind.
        StorageUtils.deleteFileAsync(FileDownloadUtils.getTempPath(contentFilePath));
    }


    @Override
    public String generatePath(String key) {
        // The SD path is used only if the target is the SD card and its folder exists and is
        // writable; a card that turned read-only yields the internal path while the target still
        // says SD.
        if (mTargetStorage == SD_CARD_DOWNLOAD && mSdCardDownloadsDir != null
                && mSdCardDownloadsDir.exists() && mSdCardDownloadsDir.canWrite()) {
            return generatePath(key, SD_CARD_DOWNLOAD);
        }
        return generatePath(key, INTERNAL_DOWNLOAD);
    }


    @Override
    public boolean isGeneratedPathOnSdCard(){
        return mTargetStorage == SD_CARD_DOWNLOAD && mSdCardDownloadsDir != null
                && mSdCardDownloadsDir.exists() && mSdCardDownloadsDir.canWrite();
    }

    private void updateStorage(Context ctx) {
        // The base root is external storage when it is available and internal app storage
        // otherwise; mkdir creates only the last folder level, so the root must already exist.
        final File storageDir = StorageUtils.isExternalStorageAvailable(ctx)
                ? StorageUtils.getExternalStoragePath(ctx)
                : StorageUtils.getInternalStorageDirPath(ctx);
        mInternalDownloadsDir = new File(storageDir, mDownloadDir);
        if (!mInternalDownloadsDir.exists()) {
            mInternalDownloadsDir.mkdir();
        }
        final File sdCardStorage = StorageUtils.getSDCardStoragePath(ctx);
        if (sdCardStorage != null) {
            mSdCardDownloadsDir = new File(sdCardStorage, mDownloadDir);
            if (!mSdCardDownloadsDir.exists()) {
                mSdCardDownloadsDir.mkdir();
            }
        } else {
            // no SD card: fall back to internal storage
            mTargetStorage = INTERNAL_DOWNLOAD;
            mSdCardDownloadsDir = null;
        }
    }

    private String generatePath(String key, int storageType) {
        // The file name is derived from the key by FileDownloadUtils, so one key maps to the same
        // file within a folder; the SD branch dereferences mSdCardDownloadsDir, so callers check
        // it for null first.
        final String name = FileDownloadUtils.generateFileName(key);
        return FileDownloadUtils.generateFilePath(storageType == SD_CARD_DOWNLOAD ?
                mSdCardDownloadsDir.getAbsolutePath() : mInternalDownloadsDir.getAbsolutePath(), name);
    }

}
