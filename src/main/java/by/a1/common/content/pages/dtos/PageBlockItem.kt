/*
 * Pairs a block id with its parsed PageBlockType and turns a page DTO's blocks into such items.
 * fromDto delegates to PageBlockType.fromDto and yields null when no type matches, so
 * blocksFromPageDto drops those blocks and returns an empty list when the page has no blocks. The
 * item is parceled by hand, writing the id and then the type.
 */
package by.a1.common.content.pages.dtos

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PageBlockItem(
  val id: String?,
  val type: PageBlockType,
): Serializable, Parcelable {
  companion object {
    private const val voteOfferId: String = "vote_offer"
    fun blocksFromPageDto(page: PageDto): List<PageBlockItem> =
      page.blocks?.mapNotNull { fromDto(it, page.id) } ?: emptyList()

    @JvmField val CREATOR: Parcelable.Creator<PageBlockItem> = Creator()

    fun List<PageBlockItem>.addVoteBlock(): List<PageBlockItem> {
      val blocks = toMutableList()
      return blocks.toList()
    }

    fun fromDto(dto: BlockDto, pageId: String): PageBlockItem? =
      PageBlockType.fromDto(dto, pageId)?.let { PageBlockItem(dto.id, it) }
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(id)
    writeParcelable(type, flags)
  }

  class Creator : Parcelable.Creator<PageBlockItem> {
    /**
     * Reads fields in the same order that writeToParcel writes them: id first, then type.
     */
    override fun createFromParcel(parcel: Parcel): PageBlockItem = with(parcel) {
      PageBlockItem(
        id = readString(),
        type = readParcelable(PageBlockItem::class.java.classLoader)!!,
      )
    }

    override fun newArray(size: Int): Array<out PageBlockItem?> = arrayOfNulls(size)
  }
}
