/*
 * Writes only non-null values: the query under "query", and each date as epoch milliseconds from
 * Date.time; a null value leaves its key absent.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import java.util.Date

internal class SearchArguments(private val query: String?, private val startDate: Date?, private val endDate: Date?) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {
    query?.let {
      args.putString("query", it)
    }

    startDate?.let {
      args.putLong("start_date", it.time)
    }

    endDate?.let {
      args.putLong("end_date", it.time)
    }
  }
}
