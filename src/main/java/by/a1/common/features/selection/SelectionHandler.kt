package by.a1.common.features.selection

/**
 * Selection of list items by their ids: selection mode, single and bulk marks, and the commit of
 * what is marked.
 */
interface SelectionHandler<Id> {
    fun startSelection(id: Id?)
    fun stopSelection()
    fun toggle(id: Id)
    fun markAll(ids: List<Id>, select: Boolean)
    fun commit()
}
