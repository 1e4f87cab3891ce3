package ru.valvonex.models;

/** Why a download failed. */
public enum DownloadErrorType {
    NETWORK_ERROR,
    OUT_OF_FREE_SPACE_ERROR,
    RESUME_TASK_ERROR,
    GIVE_UP_RETRY_ERROR
}
