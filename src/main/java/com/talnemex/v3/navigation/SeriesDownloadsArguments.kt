/*
 * Writes the series id under "id", the same key SeriesDownloadModeArguments uses.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SeriesDownloadsArguments(private val seriesId: String) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putString("id", seriesId)
  }
}
