/*
 * Lists the units attached to numeric trace measurements.
 */
package by.a1.common.performance

/** Unit of a numeric trace measurement. */
enum class PerfUnit {
    NONE,
    MILLISECOND,
    MEGABYTE,
}
