/*
 * Storage handler that does nothing: it stores no files, reports files as absent and not on an SD
 * card, and generatePath returns null, so callers must handle a null path.
 */
package ru.valvonex.download.process;

import android.content.Context;

public class EmptyDownloadStorageHandler implements IDownloadStorageHandler{

    @Override
    public void setTargetStorage(int targetStorage, Context ctx) {
    }

    @Override
    public boolean isFilesOK(String contentId, boolean isSetMainStorage) {
        return false;
    }

    @Override
    public void deleteFile(String contentId, boolean isMainStorage) {

    }

    @Override
    public String generatePath(String contentId) {
        return null;
    }

    @Override
    public boolean isGeneratedPathOnSdCard() {
        return false;
    }
}
