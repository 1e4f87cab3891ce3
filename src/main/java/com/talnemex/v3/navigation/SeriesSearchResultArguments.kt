/*
 * Always writes the query, but writes each date, already in milliseconds, only when it is not
 * null; a missing date leaves its key absent.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SeriesSearchResultArguments(
    private val query: String,
    private val startDate: Long?,
    private val endDate: Long?
) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putString("query", query)
    startDate?.let { args.putLong("start_date", it) }
    endDate?.let { args.putLong("end_date", it) }
  }
}
