package ru.valvonex.exodownloader

/**
 * The downloads that [ExoDownloadService] keeps for its life; [destroy] lets them go with the service.
 */
interface DownloadManager {
    fun destroy()
}
