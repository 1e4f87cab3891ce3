/*
 * Writes the series id under the "id" key of the bundle.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SeriesDownloadModeArguments(private val seriesId: String) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putString("id", seriesId)
  }
}
