/*
 * Declares an empty singleton object with no members.
 */
package by.a1.common.guide.core

object TvGuideUtils
