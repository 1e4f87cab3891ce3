/*
 * Downloads a DASH title as a container of three child file downloads: the manifest first, then
 * one video stream and one audio stream whose URLs are read from the saved manifest. Children
 * report back through onCompleted, onProgress and onFailed. The three NotDownloaded flags record
 * what is still pending, and hasTask and getTask hand the remaining children to the download
 * manager until all three are done, after which completion goes to this task's own parent. As each
 * stream finishes, its placeholder name in the stored manifest is replaced with the local file
 * name, and the manifest is decrypted and re-encrypted around that edit when a key and IV are
 * stored. An offline Widevine license is fetched on a worker pool once the manifest is parsed.
 */
package ru.valvonex.download.task;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import ru.valvonex.download.process.IDownloadsQueue;
import ru.valvonex.download.process.IFileDownloadProcessHandler;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.player.adapter.ExoPlayerAdapter;
import ru.valvonex.tools.CipherUtils;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.FasterByteArrayInputStream;
import ru.valvonex.utils.StorageUtils;
import ru.valvonex.utils.ThreadUtils;

public final class DashDownloadTask extends DownloadTask {
    /**
     * Weights for a stream's share of overall progress while the other stream's size is still
     * unknown; together they split 100 as 95 for video and 5 for audio.
     */
    private static final float DEFAULT_HALF_OF_VIDEO = 0.95f;
    private static final float DEFAULT_HALF_OF_AUDIO = 0.05f;
    private static final String SUFFIX_MANIFEST = "_manifest";
    private static final String SUFFIX_AUDIO = "_audio";
    /**
     * Literal text in the stored manifest that rewriteManifest replaces with the downloaded file's
     * name.
     */
    private static final String VIDEO_BASE_URL_FIELD_NAME = "video_0.mp4";
    private static final String AUDIO_BASE_URL_FIELD_NAME = "audio_0.mp4";
    private static final String SUFFIX_VIDEO = "_video";
    private static final String FILE_START = "file:///";
    /**
     * Shared by all instances; license downloads run here so they do not hold up the callback that
     * finished the manifest.
     */
    private static final ExecutorService DRM_UPDATE_THREADS = ThreadUtils.getUnboundWorkerPool();

    /**
     * Pending flags read by hasTask and getTask; onFailed sets them all back to true so the next
     * run starts again from the manifest.
     */
    private boolean mManifestNotDownloaded = true;
    private boolean mAudioNotDownloaded = true;
    private boolean mVideoNotDownloaded = true;
    /**
     * Lets checkFreeSpace run only once per run, after the total size is known.
     */
    private boolean mFreeSpaceNotChecked = true;

    /**
     * Base URLs of the chosen representations, set when the manifest child completes; null if the
     * manifest has no track of that type.
     */
    private String mAudioUrl = null;
    private String mVideoUrl = null;

    /**
     * Child sizes; 0 means not yet known, which switches the progress weights to the defaults and
     * makes getSizeInBytes report 0.
     */
    private long mAudioSizeInBytes = 0;
    private long mVideoSizeInBytes = 0;

    /**
     * Each stream's contribution to getProgress, already scaled by its share.
     */
    private int mAudioProgress = 0;
    private int mVideoProgress = 0;

    private final int mContentId;
    private final int mAppVersion;
    private final String mSession;
    private final String mDrmAssetId;
    /**
     * Key and IV for manifest encryption; when either is null or empty, the manifest is read and
     * written as plain bytes.
     */
    private final byte[] mSecretKey;
    private final byte[] mIvKey;
    private final SharedPreferences mCryptoSharedPreference;
    private final String mManifestPath;
    private final String mVideoPath;
    private final String mAudioPath;

    private final IFileDownloadProcessHandler mDownloadManager;

    public DashDownloadTask(final String key, final  String url,
                            final boolean isOnSdCard, final String parentTaskKey,
                            final int contentId, final int appVersion, final String session,
                            final String drmAssetId,
                            final SharedPreferences cryptoSharedPreference,
                            final IFileDownloadProcessHandler downloadManager, final DownloadTaskPool downloadTaskPool, final IDownloadsQueue downloadsQueue) {
        super(key, url, parentTaskKey, isOnSdCard, false, downloadTaskPool, downloadsQueue);
        mContentId = contentId;
        mAppVersion = appVersion;
        mSession = session;
        mDrmAssetId = drmAssetId;
        mDownloadManager = downloadManager;
        mCryptoSharedPreference = cryptoSharedPreference;
        // Without preferences no key is loaded, so the manifest stays unencrypted.
        if (cryptoSharedPreference != null) {
            mSecretKey = CryptTools.readPrefBytes(cryptoSharedPreference, "CRYPTO_SECRET_KEY");
            mIvKey = CryptTools.readPrefBytes(cryptoSharedPreference, "CRYPTO_IV");
        } else {
            mSecretKey = null;
            mIvKey = null;
        }
        // Child keys, and so child paths, are built from the parent key plus a suffix, not from
        // this task's own key; a null parent key gives keys starting with "null".
        mManifestPath = mDownloadManager.generatePath(getManifestKey());
        mVideoPath = mDownloadManager.generatePath(getVideoKey());
        mAudioPath = mDownloadManager.generatePath(getAudioKey());
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public void onCompleted(final IDownloadTask task) {
        final String taskKey = task.getKey();
        try {
            // The finished child is identified by its key suffix. getTask also calls this method
            // with the task itself, and then the result rests on hasTask alone unless this task's
            // own key ends with one of the suffixes.
            if (isManifestKey(task.getKey())) {
                // A missing manifest file, a parse error or an empty period list throws into the
                // catch below and fails the whole task.
                final DashManifest dashManifest = readManifestFromDisk(mManifestPath, mUrl, mSecretKey, mIvKey);
                final Period mainPeriod = dashManifest.getPeriod(0);
                Representation audioRepresentation = null;
                Representation videoRepresentation = null;
                // When several adaptation sets share a type, the last one wins and only its first
                // representation is used; other track types are ignored.
                for (final AdaptationSet adaptationSet : mainPeriod.adaptationSets) {
                    switch (adaptationSet.type) {
                        case C.TRACK_TYPE_AUDIO:
                            audioRepresentation = adaptationSet.representations.get(0);
                            break;
                        case C.TRACK_TYPE_VIDEO:
                            videoRepresentation = adaptationSet.representations.get(0);
                            break;
                    }
                }
                // An empty baseUrls list throws here, which also ends in the catch.
                mAudioUrl = audioRepresentation == null ? null : audioRepresentation.baseUrls.get(0).url;
                mVideoUrl = videoRepresentation == null ? null : videoRepresentation.baseUrls.get(0).url;
                if (isFileUri(mAudioPath) || isFileUri(mVideoPath)) {
                    onFailed(this, DownloadErrorType.RESUME_TASK_ERROR);
                    return;
                }
                // The license is fetched without waiting, so media downloads can start before it
                // is stored; errors there go to Assert.safelyRunTaskChecked, not onFailed.
                DRM_UPDATE_THREADS.submit(() -> Assert.safelyRunTaskChecked(() ->
                        updateLicense(mContentId, mAppVersion, mSession, mDrmAssetId, mCryptoSharedPreference, dashManifest)
                ));

                // Cleared only after every step above succeeded, so a throw leaves the manifest
                // pending.
                mManifestNotDownloaded = false;
            } else if (isAudioKey(taskKey)) {
                mAudioNotDownloaded = false;
                mAudioSizeInBytes = task.getSizeInBytes();
                // The size is stored before recalculating, so the weight uses the real share once
                // the video size is known too.
                reCalculateAudioProgress(100);
                // Points the stored manifest at the local audio file; an IOException here fails
                // the task even though the audio itself finished.
                rewriteManifest(AUDIO_BASE_URL_FIELD_NAME, new File(mAudioPath));
            } else if (isVideoKey(taskKey)) {
                mVideoNotDownloaded = false;
                mVideoSizeInBytes = task.getSizeInBytes();
                reCalculateVideoProgress(100);
                rewriteManifest(VIDEO_BASE_URL_FIELD_NAME, new File(mVideoPath));
            }
        } catch (final Throwable e) {
            onFailed(this, mDownloadManager.getErrorType(e));
            return;
        }
        // With parts still pending, the container goes back to the download manager so the next
        // children can start; otherwise completion is reported to this task's parent.
        if (hasTask()) {
            mDownloadManager.load(this);
        } else {
            super.onCompleted(this);
        }
    }

    @Override
    public void onProgress(final IDownloadTask task) {
        // Each size is taken once, from the first progress report that carries it, so the weights
        // switch from defaults to real shares as soon as both sizes are known.
        if (isAudioKey(task.getKey())) {
            if (mAudioSizeInBytes == 0) {
                mAudioSizeInBytes = task.getSizeInBytes();
            }
            reCalculateAudioProgress(task.getProgress());
        }
        if (isVideoKey(task.getKey())) {
            if (mVideoSizeInBytes == 0) {
                mVideoSizeInBytes = task.getSizeInBytes();
            }
            reCalculateVideoProgress(task.getProgress());
        }
        // Runs before the report goes up, so it can fail the task first if the remaining download
        // does not fit.
        checkFreeSpace();
        super.onProgress(this);
    }

    @Override
    public void onFailed(final IDownloadTask task, final DownloadErrorType errorType) {
        if (errorType == DownloadErrorType.GIVE_UP_RETRY_ERROR) {
            Assert.fail("GiveUpRetryError, task key = " + task.getKey());//Не трогаем, прокидываем на уровень выше
        }

        // Network errors leave the child downloads in place; any other error cancels all three
        // children by key.
        if(errorType != DownloadErrorType.NETWORK_ERROR) {
            mDownloadManager.cancelTask(getManifestKey());
            mDownloadManager.cancelTask(getVideoKey());
            mDownloadManager.cancelTask(getAudioKey());
        }

        // Reset so that a later run downloads again from the manifest and checks free space again.
        mFreeSpaceNotChecked = true;
        mManifestNotDownloaded = true;
        mVideoNotDownloaded = true;
        mAudioNotDownloaded = true;
        super.onFailed(DashDownloadTask.this, errorType);
    }

    @Override
    public boolean hasTask() {
        return mManifestNotDownloaded || mVideoNotDownloaded || mAudioNotDownloaded;
    }

    @Override
    public IDownloadTask[] getTask() {
        // While the manifest is pending, the manifest child is returned together with this
        // container, before any media URL is known.
        if (mManifestNotDownloaded) {
            final String manifestKey = getManifestKey();
            // A pooled child is reused only if its parent is this task, compared by key through
            // DownloadTask.equals; otherwise a new one is built. The manifest child forces a
            // re-download, and the media children do not.
            FileDownloadTask fileDownloadTask = (FileDownloadTask) getDownloadTaskPool().getTask(manifestKey);
            if (fileDownloadTask == null || !fileDownloadTask.hasParentTask() || !fileDownloadTask.getParentTask().equals(DashDownloadTask.this)) {
                fileDownloadTask = new FileDownloadTask(manifestKey, mUrl, mKey, mManifestPath, mIsOnSdCard, true, getDownloadTaskPool(), getDownloadsQueue());
            }
            return new IDownloadTask[]{this, fileDownloadTask};
        } else {
            // Both URLs must be known here, which holds only after the manifest child completed
            // with both an audio track and a video track.
            Assert.assertNotNull(mVideoUrl);
            Assert.assertNotNull(mAudioUrl);
            // A media path that is a file URI is marked done from the local file's length without
            // downloading; onCompleted then re-dispatches the container, and null is returned so
            // the caller queues nothing this time.
            if (isFileUri(mVideoPath)) {
                mVideoNotDownloaded = false;
                mVideoSizeInBytes = new File(mVideoUrl).length();
                reCalculateVideoProgress(100);
                onCompleted(this);
                return null;
            }
            if (isFileUri(mAudioPath)) {
                mAudioNotDownloaded = false;
                mAudioSizeInBytes = new File(mAudioUrl).length();
                reCalculateAudioProgress(100);
                onCompleted(this);
                return null;
            }
            final String videoKey = getVideoKey();
            FileDownloadTask fileDownloadTaskVideo = (FileDownloadTask) getDownloadTaskPool().getTask(videoKey);
            if (fileDownloadTaskVideo == null || !fileDownloadTaskVideo.hasParentTask() || !fileDownloadTaskVideo.getParentTask().equals(DashDownloadTask.this)) {
                fileDownloadTaskVideo = new FileDownloadTask(videoKey, mVideoUrl, mKey, mVideoPath, mIsOnSdCard, false, getDownloadTaskPool(), getDownloadsQueue());
            }
            final String audioKey = getAudioKey();
            FileDownloadTask fileDownloadTaskAudio = (FileDownloadTask) getDownloadTaskPool().getTask(audioKey);
            if (fileDownloadTaskAudio == null || !fileDownloadTaskAudio.hasParentTask() || !fileDownloadTaskAudio.getParentTask().equals(DashDownloadTask.this)) {
                fileDownloadTaskAudio = new FileDownloadTask(audioKey, mAudioUrl, mKey, mAudioPath, mIsOnSdCard, false, getDownloadTaskPool(), getDownloadsQueue());
            }
            // Only streams still pending are returned; with both done the result is null.
            if (mVideoNotDownloaded && mAudioNotDownloaded) {
                return new FileDownloadTask[]{fileDownloadTaskVideo, fileDownloadTaskAudio};
            } else if (mVideoNotDownloaded) {
                return new FileDownloadTask[]{fileDownloadTaskVideo};
            } else if (mAudioNotDownloaded) {
                return new FileDownloadTask[]{fileDownloadTaskAudio};
            }
            return null;
        }
    }

    /**
     * Progress and size are derived from the children, so values set from outside are ignored.
     */
    @Override
    public void setProgress(final int progress) {

    }

    /**
     * Capped because the two shares can use different weights; for example, video finishing under
     * the default 0.95 gives 95, and audio finishing later at a real share of 0.1 gives 10, for a
     * total of 105.
     */
    @Override
    public int getProgress() {
        return Math.min(100, mAudioProgress + mVideoProgress);
    }

    @Override
    public void setSizeInBytes(final long sizeInBytes) {

    }

    /**
     * Called by the pool's removeTask before this container is dropped, so its three children
     * leave the pool with it.
     */
    @Override
    public void removeChildTasks() {
        final DownloadTaskPool downloadTaskPool = getDownloadTaskPool();
        downloadTaskPool.removeTask(getManifestKey());
        downloadTaskPool.removeTask(getAudioKey());
        downloadTaskPool.removeTask(getVideoKey());
    }

    /**
     * The container's path is the path of its manifest file.
     */
    @Override
    public String getPath() {
        return mManifestPath;
    }

    private String getManifestKey() {
        return getParentKey() + SUFFIX_MANIFEST;
    }

    private String getAudioKey() {
        return getParentKey() + SUFFIX_AUDIO;
    }

    private String getVideoKey() {
        return getParentKey() + SUFFIX_VIDEO;
    }

    /**
     * Children are recognised only by suffix, so any key ending in one of these strings matches.
     */
    private static boolean isManifestKey(final String key) {
        return key.endsWith(SUFFIX_MANIFEST);
    }

    private static boolean isAudioKey(final String key) {
        return key.endsWith(SUFFIX_AUDIO);
    }

    private static boolean isVideoKey(final String key) {
        return key.endsWith(SUFFIX_VIDEO);
    }

    /**
     * Remaining bytes are estimated from the total size and progress; for example, 1,000,000,000
     * bytes at 30 percent needs 700,000,000, and free space equal to or below that fails with
     * OUT_OF_FREE_SPACE_ERROR. The check waits until both stream sizes are known.
     */
    private void checkFreeSpace() {
        if (mFreeSpaceNotChecked && getSizeInBytes() != 0 && mManifestPath != null) {
            final long dashSize = (long) (getSizeInBytes() * (100.d - getProgress()) / 100.d);
            final long freeSpace = StorageUtils.getFreeMemorySizeBytes(new File(mManifestPath));
            if (freeSpace <= dashSize) {
                onFailed(this, DownloadErrorType.OUT_OF_FREE_SPACE_ERROR);
            }
            mFreeSpaceNotChecked = false;
        }
    }

    /**
     * Weights by audio's share of the combined size, or by 0.05 while the video size is unknown;
     * for example, 50 percent of 10 MB of audio beside 90 MB of video gives 50 * 0.1 = 5, and 40
     * percent with no video size gives 40 * 0.05 = 2.
     */
    private void reCalculateAudioProgress(final int currentProgress) {
        mAudioProgress = (int) (currentProgress *
                (mVideoSizeInBytes == 0 ? DEFAULT_HALF_OF_AUDIO : (double) mAudioSizeInBytes / (mAudioSizeInBytes + mVideoSizeInBytes)));
    }

    /**
     * Mirrors the audio case: 0.95 until the audio size is known, otherwise the video share, so 50
     * percent of 90 MB of video beside 10 MB of audio gives 45.
     */
    private void reCalculateVideoProgress(final int currentProgress) {
        mVideoProgress = (int) (currentProgress *
                (mAudioSizeInBytes == 0 ? DEFAULT_HALF_OF_VIDEO : (double) mVideoSizeInBytes / (mAudioSizeInBytes + mVideoSizeInBytes)));
    }

    /**
     * Reports 0 until both sizes are known, which keeps checkFreeSpace from running on a partial
     * total.
     */
    @Override
    public long getSizeInBytes() {
        return (mAudioSizeInBytes == 0 || mVideoSizeInBytes == 0) ? 0 : mAudioSizeInBytes + mVideoSizeInBytes;
    }

    /**
     * Reads, decrypts, replaces every occurrence of the placeholder with the file's name only, not
     * its full path, and writes back under the same key and IV; the text goes through the platform
     * default charset in both directions.
     */
    private void rewriteManifest(final CharSequence keyField, final File value) throws IOException {
        final byte[] fileBytes = StorageUtils.readFile(mManifestPath);
        final byte[] decryptedBytes = (ArrayUtils.isEmpty(mSecretKey) || ArrayUtils.isEmpty(mIvKey)) ? fileBytes : CipherUtils.decryptFile(fileBytes, mSecretKey, mIvKey);
        final String newManifest = new String(decryptedBytes).replace(keyField, value.getName());
        final byte[] encryptedBytes = (ArrayUtils.isEmpty(mSecretKey) || ArrayUtils.isEmpty(mIvKey)) ? newManifest.getBytes() : CipherUtils.encryptFile(newManifest.getBytes(), mSecretKey, mIvKey);
        StorageUtils.createFile(mManifestPath, encryptedBytes);
    }

    /**
     * Returns null when StorageUtils.readFile gives null; the manifest URL serves only as the base
     * URI handed to DashManifestParser.
     */
    private static DashManifest readManifestFromDisk(final String manifestPath, final String manifestUrlPath,
                                                     final byte[] secretKey, final byte[] ivKey) throws IOException {
        final byte[] fileBytes = StorageUtils.readFile(manifestPath);
        if (fileBytes == null) {
            return null;
        }
        final byte[] decryptedBytes = (ArrayUtils.isEmpty(secretKey) || ArrayUtils.isEmpty(ivKey)) ? fileBytes : CipherUtils.decryptFile(fileBytes, secretKey, ivKey);
        final InputStream is = new FasterByteArrayInputStream(decryptedBytes);
        return getDashManifest(Uri.parse(manifestUrlPath), is);
    }

    public static DashManifest getDashManifest(final Uri manifestUrlPath, final InputStream is) throws IOException {
        return new DashManifestParser().parse(manifestUrlPath, is);
    }

    /**
     * Collects the first base URL of the first representation of each audio and video adaptation
     * set in period 0, in manifest order; an IOException is printed and the URLs gathered so far
     * are returned.
     */
    public static String[] manifestUrls(final Uri manifestUrlPath, final InputStream stream){
        final Collection<String> result = new ArrayList<>();
        try {
            final DashManifest dashManifest = getDashManifest(manifestUrlPath, stream);
            final Period mainPeriod = dashManifest.getPeriod(0);
            for (final AdaptationSet adaptationSet : mainPeriod.adaptationSets) {
                switch (adaptationSet.type) {
                    case C.TRACK_TYPE_AUDIO:
                        result.add(adaptationSet.representations.get(0).baseUrls.get(0).url);
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        result.add(adaptationSet.representations.get(0).baseUrls.get(0).url);
                        break;
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return ArrayUtils.toArray(result);
    }

    /**
     * Builds a Widevine session manager whose callback carries the content, version, session and
     * asset values, loads DRM init data for period 0 through an HTTP data source, downloads an
     * offline license and stores its bytes in the preferences under the content id as a string.
     */
    @SuppressWarnings("unchecked")
    public static void updateLicense(final int contentId, final int appVersion,
                                     final String session, final String drmAssetId,
                                     final SharedPreferences sharedPreferences,
                                     final DashManifest dashManifest)
            throws InterruptedException, IOException, DrmSession.DrmSessionException, UnsupportedDrmException {
        final MediaDrmCallback drmCallback = new ExoPlayerAdapter.DashWidevineDrmCallback(new HashMap<String, String>() {{
            put("content_id", String.valueOf(contentId));
            put("app_version", Integer.toString(appVersion));
            put("session", session);
            put("asset", drmAssetId);
        }});
        final DataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("MovieAndroid");
        final OfflineLicenseHelper offlineLicenseHelper = new OfflineLicenseHelper(
                new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER).build(drmCallback),
                new DrmSessionEventListener.EventDispatcher());
        final Format drmInitData = DashUtil.loadFormatWithDrmInitData(manifestDataSourceFactory.createDataSource(), dashManifest.getPeriod(0));
        final byte[] bytes = offlineLicenseHelper.downloadLicense(drmInitData);
        CryptTools.writePrefBytes(sharedPreferences, String.valueOf(contentId), bytes);
    }

    /**
     * Returns a new mutable set on each call.
     */
    public static Set<String> getSuffixKeys(){
        return new HashSet<>(Arrays.asList(SUFFIX_MANIFEST, SUFFIX_VIDEO, SUFFIX_AUDIO));
    }

    /**
     * A plain prefix test; file URIs written with fewer slashes do not match.
     */
    private static boolean isFileUri(final String path){
        return path.startsWith(FILE_START);
    }
}
