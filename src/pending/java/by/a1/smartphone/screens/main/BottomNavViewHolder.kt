package by.a1.smartphone.screens.main

import android.view.MenuItem
import by.a1.common.content.pages.dtos.MenuState
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.utils.toIndex

/**
 * toIndex maps the menu item id to a position in pages, so item ids must line up with that list's
 * order.
 */
private fun MenuState.getPage(menuItem: MenuItem): PageItem = pages[menuItem.itemId.toIndex()]
