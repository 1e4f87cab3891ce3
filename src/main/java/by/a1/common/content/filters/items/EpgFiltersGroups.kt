/*
 * Lists three EPG filter group ids; valuesList returns them in declaration order.
 */
package by.a1.common.content.filters.items

enum class EpgFiltersGroups(val groupId: String) {

    GENRES("genres"),
    LANGUAGES("languages"),
    COUNTRIES("countries");

    companion object {
        val valuesList: List<String>
            get() = values().map { it.groupId }.toList()
    }
}
