/*
 * Stores only the segment's product, not the segment itself, under "item", and that product must
 * be Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentByProductSegment
import java.io.Serializable

internal class ProductSegmentArguments(
        private val segment: ContentByProductSegment
) : Function1<Bundle, Unit> {

    override fun invoke(args: Bundle) {

        args.putSerializable("item", segment.product as Serializable)
    }
}
