/*
 * Function object that returns a DiffListItem's id, usable wherever a (DiffListItem) -> Any?
 * selector is expected.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import com.talnemex.difflist.DiffListItem

private object DiffListItemIdKey : (DiffListItem) -> Any? {
    override fun invoke(item: DiffListItem): Any? = item.id
}
