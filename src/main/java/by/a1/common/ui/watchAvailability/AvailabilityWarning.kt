/*
 * Warning text with a severity: Empty is one shared instance meaning no warning, while Common and
 * Critical wrap a message and are told apart by subclass.
 */
package by.a1.common.ui.watchAvailability

sealed class AvailabilityWarning(val warningText: String) {
    data object Empty: AvailabilityWarning(warningText = "")
    class Common(warningText: String): AvailabilityWarning(warningText = warningText)
    class Critical(warningText: String): AvailabilityWarning(warningText = warningText)
}
