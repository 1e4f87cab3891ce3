/*
 * Puts the trailer under "item", and the cast throws if the trailer is not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.stream.trailer.TrailerItem
import java.io.Serializable

internal class TrailerPlayerArguments(private val trailer: TrailerItem) : Function1<Bundle, Unit> {
  override fun invoke(args: Bundle) {
    args.putSerializable("item", trailer as Serializable)
  }
}
