package com.talnemex.incremental.list.interfaces

/**
 * Список должен реализовать этот интерфейс.
 * Метод вызывается, когда список прокручен близко к началу.
 */
interface CanHandleScrollNearToStart {
    fun handleScrollNearToStart()
}
