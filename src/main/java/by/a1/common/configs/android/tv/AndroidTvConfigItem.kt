/*
 * Turns the raw TV config into a non-null, parcelable form. Each missing field gets a fallback: an
 * empty string, UNDEFINED importance, or a postpone time of 60. fromDto(null) produces the EMPTY
 * instances.
 */
package by.a1.common.configs.android.tv

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AndroidTvConfigItem(
  val updateVersion: UpdateVersionItem,
) : Parcelable {

  @Parcelize
  data class UpdateVersionItem(
    val version: String,
    val importance: UpdateVersionImportance,
    val url: String,
    val postponeUpdateTime: Int,
  ) : Parcelable {
    companion object {
      private const val DEFAULT_POSTPONE_UPDATE_TIME = 60

      val EMPTY = fromDto(null)

      fun fromDto(dto: AndroidTvConfigDto.UpdateVersionDto?) = UpdateVersionItem(
        version = dto?.version.orEmpty(),
        importance = dto?.importance?.mapToUpdateVersionImportance() ?: UpdateVersionImportance.UNDEFINED,
        url = dto?.url.orEmpty(),
        postponeUpdateTime = dto?.postponeUpdateTime ?: DEFAULT_POSTPONE_UPDATE_TIME,
      )
    }
  }

  companion object {
    val EMPTY = fromDto(null)

    fun fromDto(dto: AndroidTvConfigDto?) = AndroidTvConfigItem(
      updateVersion = UpdateVersionItem.fromDto(dto?.updateVersion)
    )
  }
}

// Unknown values map to UNDEFINED
private fun String.mapToUpdateVersionImportance(): UpdateVersionImportance {
  // Exact, case-sensitive match on each entry's value, so "Major" maps to UNDEFINED and an empty
  // string matches UNDEFINED directly.
  UpdateVersionImportance.entries.forEach {
    if (this == it.value) return it
  }
  return UpdateVersionImportance.UNDEFINED
}
