/*
 * Builds focus keys that share one prefix for plan items, the read-full entry and collections, and
 * reads a collection index back out of a collection key.
 */
package by.a1.androidTv.screens.payments.data

private const val paymentsMethodSelectionKeyPrefix = "payments_method_selection_"

fun buildPlanFocusKey(planId: String, index: Int): String {
    return "$paymentsMethodSelectionKeyPrefix" + "planId_" + planId + "_index_" + index
}

fun readFullKey(): String {
    return "${paymentsMethodSelectionKeyPrefix}read_full"
}

fun buildCollectionKey(index: Int): String {
    return "${paymentsMethodSelectionKeyPrefix}collections_" + index
}

/**
 * A key without the collections prefix becomes empty text and so yields null;
 * "payments_method_selection_collections_3" yields 3.
 */
fun parseCollectionIndex(sectionKey: String): Int? {
    return sectionKey
        .substringAfter("${paymentsMethodSelectionKeyPrefix}collections_", missingDelimiterValue = "")
        .toIntOrNull()
}
