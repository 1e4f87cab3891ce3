/*
 * Contract for the catalog of downloaded file info. It can be initialised with or without a user
 * id and looks files up by content key or compilation. Product-option updates report their result
 * later through OnExecuteListener.
 */
package ru.valvonex.sdk.download.catalog;

import android.content.Context;

import java.util.List;

import ru.valvonex.sdk.download.ForegroundNotificationCenter;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;

public interface DownloadFileInfoCatalogManager {

    interface OnExecuteListener {
        void onSuccess();

        /**
         * Called when an update fails, with a container id and text meant for logging.
         */
        void onError(int containerId, String dataForLog);
    }

    void init(Context context);

    void init(Context context, String userId);

    void deauthorizeUser();

    DownloadedFileInfo getFileInfo(String contentKey);

    List<DownloadedFileInfo> getAllOfflineFiles();

    /**
     * Получение состояния файла для его адекватного отображения в плеере.
     *
     * @param contentId Идентификатор файла.
     * @return boolean
     */
    boolean isExist(String contentId);

    boolean isOfflineFilesPresent();

    List<DownloadedFileInfo> getAllEpisodesFromCompilation(int compilationId);

    void setForegroundNotificationCenter(ForegroundNotificationCenter center);

    void updateProductOptions(String contentId, int compilationId, OnExecuteListener onExecuteListener);

    List<String> getAllKeys();
}
