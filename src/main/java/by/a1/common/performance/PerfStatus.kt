/*
 * Lists the outcomes a trace can be finished with.
 */
package by.a1.common.performance

/** Outcome status of a finished performance trace. */
enum class PerfStatus {
    OK,
    ERROR,
    CANCELLED,
}
