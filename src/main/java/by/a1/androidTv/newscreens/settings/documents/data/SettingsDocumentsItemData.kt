/*
 * Documents-list entry with a numeric id, a drawable resource id for its image, and display text.
 */
package by.a1.androidTv.newscreens.settings.documents.data

data class SettingsDocumentsItemData(
  val id: Int,
  val img: Int,
  val text: String,
)
