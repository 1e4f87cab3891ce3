/*
 * Pairs a platform and a section to request one FAQ question list.
 */
package com.talnemex.v3.interactors.collections

data class SectionParams(val platform: String, val section: String)
