/*
 * Holds the menu's mode, selected index and input lock in one state flow that screens collect, and
 * funnels every change through five core methods: expand, collapse, select, setHidden and
 * setInputLocked. The many alias members only forward to these, so each rule lives in one place.
 * The item list is replaced through updateItems, which keeps the selection inside the new list. A
 * real selection change reports the item to the optional callback unless its slug is excluded.
 */
package by.a1.androidTv.main

import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MenuUiController(
    initialItems: List<PageMenuItem>,
    initialSelectedIndex: Int,
    initialMode: MenuMode,
    private val onItemClick: ((String, Boolean) -> Unit)?
) {
    /**
     * Private and mutable so that only this class can change the state; each change emits a new
     * copy through update.
     */
    private val _state = MutableStateFlow(
        MenuState(
            mode = initialMode,
            selectedIndex = initialSelectedIndex
        )
    )
    val state: StateFlow<MenuState> = _state.asStateFlow()
    
    var items: List<PageMenuItem> = initialItems
        private set

    // The names the screens use for the same state and actions.
    val uiState: StateFlow<MenuState> get() = state
    val menuState: StateFlow<MenuState> get() = state
    val menuUiState: StateFlow<MenuState> get() = state
    val menuItems: List<PageMenuItem> get() = items

    /**
     * Renames the setter on the JVM, because the generated setHidden(boolean) would clash with the
     * setHidden function below.
     */
    @set:JvmName("assignHidden")
    var hidden: Boolean
        get() = _state.value.mode == MenuMode.HIDDEN
        set(value) = setHidden(value)

    /** Whether a mini player is shown beside the menu. */
    var isMiniPlayerActive: Boolean = false
        private set

    fun setExpanded(expanded: Boolean) = if (expanded) expand() else collapse()

    /** Focus goes to the menu by opening it: the expanded menu focuses its selected item. */
    fun requestFocus() = expand()

    fun openMenu() = expand()

    fun onExpand() = expand()

    fun isCollapsed(): Boolean = _state.value.mode == MenuMode.COLLAPSED

    fun hide() = setHidden(true)

    fun setLocked(locked: Boolean) = setInputLocked(locked)

    /** Input is locked while a menu navigation runs. */
    fun setNavigating(navigating: Boolean) = setInputLocked(navigating)

    fun setMiniPlayerActive(active: Boolean) {
        isMiniPlayerActive = active
    }

    fun selectItem(index: Int) = select(index)

    fun selectIndex(index: Int) = select(index)
    
    /**
     * Expanding is refused while input is locked. Collapse and setHidden do not check the lock.
     */
    fun expand() {
        if (_state.value.mode != MenuMode.EXPANDED && !_state.value.isInputLocked) {
            _state.update { it.copy(mode = MenuMode.EXPANDED) }
        }
    }
    
    fun collapse() {
        if (_state.value.mode == MenuMode.EXPANDED) {
            _state.update { it.copy(mode = MenuMode.COLLAPSED) }
        }
    }
    
    /**
     * Indexes out of range and the already selected index are ignored, so the callback fires only
     * on a real change. With 4 items, select(4) and select(-1) do nothing.
     */
    fun select(index: Int) {
        if (index >= 0 && index < items.size && _state.value.selectedIndex != index) {
            _state.update { it.copy(selectedIndex = index) }
            // Account and settings entries are selected without notifying the callback
            val item = getSelectableItem(index)
            if (item != null) {
                // The callback receives the item id and the negation of isTvPage.
                onItemClick?.invoke(item.id, !item.isTvPage)
            }
        }
    }
    
    fun selectBySlug(slug: String) {
        // Only the first item with a matching slug is used. An unknown slug leaves the selection
        // unchanged.
        val index = items.indexOfFirst { it.slug == slug }
        if (index >= 0) {
            select(index)
        }
    }
    
    fun setHidden(hidden: Boolean) {
        _state.update { 
            // Hiding always wins. Showing returns a hidden menu to COLLAPSED rather than its
            // earlier mode, and leaves other modes unchanged.
            val newMode = when {
                hidden -> MenuMode.HIDDEN
                it.mode == MenuMode.HIDDEN -> MenuMode.COLLAPSED
                else -> it.mode
            }
            it.copy(mode = newMode)
        }
    }
    
    fun setInputLocked(locked: Boolean) {
        _state.update { it.copy(isInputLocked = locked) }
    }
    
    fun updateItems(newItems: List<PageMenuItem>, selectedId: String?) {
        val wasEmpty = items.isEmpty()
        items = newItems

        // The selected id is only applied when the first items arrive
        val deepLinkIndex = if (wasEmpty && selectedId != null) {
            newItems.indexOfFirst { it.id == selectedId }.takeIf { it >= 0 }
        } else null
        
        if (deepLinkIndex != null) {
            _state.update { it.copy(selectedIndex = deepLinkIndex) }
        } else {
            val currentIndex = _state.value.selectedIndex
            // With selectedIndex 5 and a new list of 3 items, the selection moves to the first
            // isMain item, or to 0 if no item is main.
            if (currentIndex !in 0 until items.size) {
                val mainIndex = items.indexOfFirst { it.isMain }.takeIf { it >= 0 } ?: 0
                _state.update { it.copy(selectedIndex = mainIndex) }
            }
        }
    }
    
    fun getSelectableItem(index: Int): PageMenuItem? {
        // Excluded entries can still be selected, but they return null here, so select skips the
        // callback for them.
        val excludedSlugs = setOf("slug_account", "slug_settings_page")
        return items.getOrNull(index)?.takeUnless { it.slug in excludedSlugs }
    }
}
