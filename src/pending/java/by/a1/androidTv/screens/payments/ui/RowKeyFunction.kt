/*
 * Exposes paymentsMethodCollectionsRowKey as a single shared Function1, usable wherever an
 * index-to-key function is expected.
 */
package by.a1.androidTv.screens.payments.ui

import by.a1.androidTv.screens.payments.data.paymentsMethodCollectionsRowKey

internal object RowKeyFunction : Function1<Int, String> {
    fun rowKey(localIndex: Int): String = paymentsMethodCollectionsRowKey(localIndex)
    override fun invoke(index: Int): String = rowKey(index)
}
