package ru.valvonex.download.error;

import ru.valvonex.models.DownloadErrorType;

/** Tells which kind of download error a failure is. */
public interface IDownloadErrorDispatcher {

    DownloadErrorType getErrorType(Throwable e);
}
