/*
 * Sealed root type for downloads screen actions; it declares no members.
 */
package by.a1.smartphone.screens.downloads.list

sealed class DownloadsAction
