package ru.valvonex.sdk.download;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.valvonex.sdk.IviPlayerQuality;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.sdk.download.model.DownloadedMediaFile;
import ru.valvonex.sdk.download.model.IviDownloadErrorType;

/**
 * Интерфейс задачи скачивания контента.
 */
public interface DownloadJob {

    int CONTENT_NOT_DOWNLOADABLE = 1;
    int CONTENT_NOT_AVAILABLE = 2;
    int NOT_ENOUGH_SPACE = 3;
    int UNKNOWN_ERROR = 5;

    /** Значения ошибок при загруженности файла */
    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadError {}

    /** Интерфейс обратного вызова окончания инициализации. */
    interface DownloadCallback {
        /**
         * Сигнал для SDK что инициализация прошла успешно.
         */
        void onInitSuccess(final String contentKey, final DownloadedMediaFile[] downloadedMediaFiles);
        /**
         * Receives one of the DownloadJob error constants defined above.
         */
        void onInitError(@DownloadError final int downloadError);
    }


    /** Интерфейс для инициализации задачи в SDK */
    void initContext(Context context);

    /**
     * Инициализация задачи скачивания.
     *
     * @param appversion    версия приложения.
     * @param trackerUrl    трекер для скачивания.
     * @param port          порт.
     * @param directoryPath путь к файлу.
     * @param hash          хеш.
     * @param userId        идентификатор пользователя.
     * @param afterInit     обработчик окончания инициализации.
     *
     */
    void init(int appversion, String trackerUrl, int port, String directoryPath, String hash, String userId, DownloadCallback afterInit);
    /** Интерфейс включения скачивания по wifi only*/
    void setConnectTypeWifi(boolean isWifi);

    /** Запуск скачивания в выбранном качестве */
    void start(IviPlayerQuality quality);

    /** Возобновление скачивания по ключу контента.
     * @param contentKey
     */
    boolean resumeDownload(String contentKey);

    /**
     * Returns the key that identifies content in resumeDownload, remove and the listener methods.
     */
    String getContentKey();

    /** Интерфейс получения информации о загрузке по ключу content*/
    DownloadedFileInfo getDownloadFileInfo(String contentKey);


    /** Интерфейс для администрирования загрузок */

    void remove(String contentKey);

    void removeAll();

    void pauseAll();

    void resumeAll();

    /** Интерфейсы для получения информации о загрузках */

    void addOfflineFileChangeListener(OfflineFileChangeListener listener);

    void removeOfflineFileChangeListener(OfflineFileChangeListener listener);

    void addDownloadsQueueListener(DownloadsQueueListener downloadsQueueListener);

    void removeDownloadsQueueListener(DownloadsQueueListener downloadsQueueListener);

    /**
     * Listeners are registered per content key. Remove one with the same key and listener pair
     * used to add it.
     */
    void addDownloadListener(String contentKey, ContentDownloadEventListener downloadEventListener);

    void removeDownloadListener(String contentKey, ContentDownloadEventListener downloadEventListener);

    void addNotificationListener(DownloadEventListener downloadEventListener);

    void removeNotificationListener(DownloadEventListener downloadEventListener);

    void setOfflineFileException(String appversion, IviDownloadErrorType errorArg);

    void setForegroundNotificationCenter(ForegroundNotificationCenter foregroundNotificationCenter);

    /**
     * Added and removed events carry the content key. The cleared event has none, so listeners
     * must drop all keys they track.
     */
    interface OfflineFileChangeListener {
        void onOfflineFileAdded(String contentKey);
        void onOfflineFileRemoved(String contentKey);
        void onOfflineFilesCleared();
    }
}
