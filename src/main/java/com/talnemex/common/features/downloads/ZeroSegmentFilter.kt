/*
 * Matches a file only when its whole name equals segmentZero, not by prefix.
 */
package com.talnemex.common.features.downloads

import java.io.File

class ZeroSegmentFilter(
        private val segmentZero: String
) : (File) -> Boolean {
    override fun invoke(file: File) = file.name == segmentZero
}
