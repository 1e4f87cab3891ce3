package ru.valvonex.download.process;

import android.content.Context;

/**
 * Target функции управляют куда потом будет сохранён файл
 * generatePath(key) возвращает путь куда сохранять файлы в Target-системе
 */
public interface IDownloadStorageHandler {

    /**
     * Values accepted by setTargetStorage.
     */
    int TARGET_STORAGE_INTERNAL_EXTERNAL = 1;
    int TARGET_STORAGE_SD_CARD = 2;

    /**
     * Instance that callers can hold instead of null.
     */
    IDownloadStorageHandler EMPTY = new EmptyDownloadStorageHandler();

    void setTargetStorage(int targetStorage, Context context);

    String generatePath(String key);

    boolean isGeneratedPathOnSdCard();

    void deleteFile(String key, boolean shouldDeleteFile);

    boolean isFilesOK(String key, boolean shouldDeleteFile);

}
