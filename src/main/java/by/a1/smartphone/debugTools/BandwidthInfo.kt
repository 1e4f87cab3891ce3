/*
 * Immutable integer value paired with a text description; defaults are zero and empty.
 */
package by.a1.smartphone.debugTools

internal data class BandwidthInfo(val mValue: Int = 0, val mDescription: String = "") {
}
