/*
 * Exception with a fixed message, signalling that authentication changed during series hydration.
 */
package by.a1.common.content.series

internal class SeriesAuthChangedException : Exception("Series hydration authentication changed")
