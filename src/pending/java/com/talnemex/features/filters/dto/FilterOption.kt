/*
 * Pairs a name with a value, both nullable, as a Java-serializable data class with value-based
 * equality.
 */
package com.talnemex.features.filters.dto

import java.io.Serializable

data class FilterOption(
    val name: String?,
    val value: String?
) : Serializable
