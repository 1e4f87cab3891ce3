/*
 * Holds the app menu: the top-level pages, an optional search page and an optional profile id, and
 * works out which page is the main one. The main page index is computed once, at construction,
 * from the pages' index flags, and mainPage resolves it lazily. Parceling is written by hand, so
 * writeToParcel and Creator.createFromParcel must keep the same field order.
 */
package by.a1.common.content.pages.dtos

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.utils.toId

/**
 * @param mainPageIndex Индекс мейн страницы (должен найтись всегда, хоть в виде первого попавшегося
 * элемента).
 */
data class MenuState(
  val pages: List<PageItem>,
  val searchPage: PageItem?,
  val profileId: String?,
): Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<MenuState> = Creator()
  }

  /**
   * Computed once at construction. It falls back to 0 when no page is flagged, so with an empty
   * pages list mainPage below is null.
   */
  val mainPageIndex: Int = pages.mainPageIndex()

  val mainPageId: Int
    get() = mainPageIndex.toId()

  // A navigation page without blocks is replaced by its first subpage
  val mainPage: PageItem? by lazy {
    val page = pages.getOrNull(mainPageIndex)
    if (page is PageItem.Navigation && page.blocks.isEmpty()) {
      page.subpages.firstOrNull()
    } else {
      page
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // The count is written first so that createFromParcel knows how many pages to read back.
    writeInt(pages.size)
    for (page in pages) {
      writeParcelable(page, flags)
    }
    writeParcelable(searchPage, flags)
    writeString(profileId)
  }

  class Creator : Parcelable.Creator<MenuState> {
    override fun createFromParcel(parcel: Parcel): MenuState = with(parcel) {
      val size = readInt()
      val pages = ArrayList<PageItem?>(size)
      for (i in 0..<size) {
        pages += readParcelable<PageItem>(MenuState::class.java.classLoader)
      }
      val searchPage: PageItem? = readParcelable(MenuState::class.java.classLoader)
      val profileId = readString()
      @Suppress("UNCHECKED_CAST")
      MenuState(pages as List<PageItem>, searchPage, profileId)
    }

    override fun newArray(size: Int): Array<out MenuState?> = arrayOfNulls(size)
  }
}
