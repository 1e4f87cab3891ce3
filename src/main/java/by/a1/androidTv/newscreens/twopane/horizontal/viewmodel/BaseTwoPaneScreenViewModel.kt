package by.a1.androidTv.newscreens.twopane.horizontal.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.common.features.main.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Base of the two-pane screens (settings, personal account): the pages of the left menu, the
 * selected page and the loading flag that BaseTwoPaneScreen shows. [T] is the screen's page type.
 */
abstract class BaseTwoPaneScreenViewModel<T> : BaseViewModel() {

    private val mutableState = MutableStateFlow(TwoPanesScreenState<TwoPaneMenuPageData>())
    val twoPaneScreenState: StateFlow<TwoPanesScreenState<TwoPaneMenuPageData>> = mutableState.asStateFlow()

    /** True while the page content takes input: the side menu is collapsed. BaseTwoPaneScreen keeps it. */
    var isSettingsEnabled by mutableStateOf(false)

    abstract fun getPages(): List<TwoPaneMenuPageData>

    /** Rebuilds the pages; the selected page stays selected while it is still listed. */
    fun refreshMenu() {
        mutableState.update { old ->
            val pages = getPages()
            val selectedId = old.pages.getOrNull(old.selectedIndex)?.id
            val index = pages.indexOfFirst { it.id == selectedId }
            old.copy(pages = pages, selectedIndex = if (index >= 0) index else 0)
        }
    }

    fun selectPage(index: Int) {
        mutableState.update { it.copy(selectedIndex = index) }
    }

    /**
     * Loads the screen's data, then shows its pages with the page of id [pageId], else the page
     * whose route is [categoryId], else the first one selected.
     */
    open fun initializeScreen(pageId: Int?, categoryId: String, loadData: suspend () -> Unit) {
        viewModelScope.launch {
            loadData()
            val pages = getPages()
            val index = pages.indexOfFirst { it.id == pageId }
                .takeIf { it >= 0 } ?: pages.indexOfFirst { it.navigation == categoryId }
            mutableState.value = TwoPanesScreenState(pages, index.coerceAtLeast(0), isLoading = false)
        }
    }

    fun setStartPosition(startIndex: Int?, startPageId: String?) =
        initializeScreen(startIndex, startPageId.orEmpty()) {}
}
