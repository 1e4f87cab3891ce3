/*
 * One documents-list entry: numeric id, drawable resource id, caption text.
 */
package by.a1.androidTv.screens.settings.documents

data class SettingsDocumentsItem(
    val id: Int,
    val img: Int,
    val text: String,
)
