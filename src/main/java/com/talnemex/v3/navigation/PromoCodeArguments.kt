/*
 * Stores the code under "code" through putSerializable rather than putString, so the value is kept
 * as a Serializable entry.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import java.io.Serializable

internal class PromoCodeArguments(private val code: String) : Function1<Bundle, Unit> {

  override fun invoke(args: Bundle) {

    args.putSerializable("code", code as Serializable)
  }
}
