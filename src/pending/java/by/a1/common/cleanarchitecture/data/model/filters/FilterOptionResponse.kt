/*
 * Holds one filter option as a name and a value, both defaulting to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.filters

import unnamed.hn7

data class FilterOptionResponse(
    @hn7("name")
    val name: String? = "",

    @hn7("value")
    val value: String? = ""
) {
    override fun toString(): String {
        return "FilterOptionResponse(name=$name, value=$value)"
    }
}
