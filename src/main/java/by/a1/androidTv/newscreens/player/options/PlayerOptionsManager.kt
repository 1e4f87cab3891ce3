/*
 * Drives a TV player's options overlay: a top-level category screen (quality, audio, subtitles,
 * speed) and a selection list for each category, published to the UI through the menuState and
 * menuVisible flows. setOptions must be called first: it stores the option snapshot, the parallel
 * lists of opaque track handles and the callbacks, then opens the category screen. Without it
 * every show method returns without doing anything. A list item click fires the matching callback,
 * marks the choice in the stored snapshot and rebuilds the same list so the selection shows. Back
 * moves from a list to the categories and from the categories to a closed menu.
 */
package by.a1.androidTv.newscreens.player.options

import android.content.Context
import by.a1.androidTv.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlayerOptionsManager(private val context: Context) {

    /**
     * Each handler receives the opaque element at the clicked index of the list passed to
     * setOptions, or null when that list is shorter. Speed is the exception: it receives the
     * option's own value.
     */
    data class OptionsCallbacks(
        val onQualitySelected: (data: Any?) -> Unit,
        val onAudioSelected: (data: Any?) -> Unit,
        val onSubtitleSelected: (data: Any?) -> Unit,
        val onSpeedSelected: (data: Any?) -> Unit,
    )

    /**
     * This is an immutable snapshot. The select and mark methods replace it with a copy instead of
     * changing it in place.
     */
    private var optionsData: PlayerOptionsData? = null
    private var callbacks: OptionsCallbacks? = null

    /**
     * A null value means no menu is shown. handleBack treats null as "nothing to consume".
     */
    private val _menuState = MutableStateFlow<OptionsMenuState?>(null)
    val menuState: StateFlow<OptionsMenuState?> = _menuState.asStateFlow()

    private val _menuVisible = MutableStateFlow(false)
    val menuVisible: StateFlow<Boolean> = _menuVisible.asStateFlow()

    /**
     * These lists are matched by position to data.qualities, data.audioTracks and data.subtitles.
     * Element i is what the callback receives for row i.
     */
    private var bandwidths: List<Any> = emptyList()
    private var audioTracks: List<Any> = emptyList()
    private var subtitleTracks: List<Any> = emptyList()

    fun showQualityMenu(selectedIndex: Int = 0) {
        val data = optionsData ?: return
        val cb = callbacks ?: return
        // Inside onClick the order matters. The callback fires, then the snapshot is updated, then
        // the list is rebuilt from the new snapshot with focus kept on the clicked row. Rebuilding
        // first would show the old selection.
        val items = data.qualities.mapIndexed { index, opt ->
            SelectionItem(
                id = opt.id,
                title = opt.label,
                isSelected = opt.isSelected,
                isActive = opt.isActive,
                width = opt.width,
                onClick = {
                    cb.onQualitySelected(bandwidths.getOrNull(index))
                    selectQuality(index)
                    showQualityMenu(index)
                },
            )
        }
        _menuState.value = OptionsMenuState.SelectionList(
            title = context.getString(R.string.c3),
            items = items,
            onBack = { returnFromQualityMenu() },
            initialFocusIndex = selectedIndex,
        )
    }

    /**
     * The list is rebuilt from optionsData rather than from a saved copy, so the category
     * subtitles reflect the choice just made.
     */
    private fun returnFromQualityMenu() {
        optionsData?.let { _menuState.value = buildCategories(it) }
    }

    fun showAudioMenu(selectedIndex: Int = 0) {
        val data = optionsData ?: return
        val cb = callbacks ?: return
        val items = data.audioTracks.mapIndexed { index, opt ->
            SelectionItem(
                id = opt.id,
                title = opt.label,
                isSelected = opt.isSelected,
                onClick = {
                    cb.onAudioSelected(audioTracks.getOrNull(index))
                    markAudioSelected(index)
                    showAudioMenu(index)
                },
            )
        }
        _menuState.value = OptionsMenuState.SelectionList(
            title = context.getString(R.string.o),
            items = items,
            onBack = { returnFromAudioMenu() },
            initialFocusIndex = selectedIndex,
        )
    }

    private fun returnFromAudioMenu() {
        optionsData?.let { _menuState.value = buildCategories(it) }
    }

    /**
     * Speed rows are matched by value, not index. markSpeedSelected marks every option whose value
     * equals the clicked one.
     */
    fun showSpeedMenu(selectedIndex: Int = 0) {
        val data = optionsData ?: return
        val cb = callbacks ?: return
        val items = data.speeds.mapIndexed { index, opt ->
            SelectionItem(
                id = opt.id,
                title = opt.label,
                isSelected = opt.isSelected,
                onClick = {
                    cb.onSpeedSelected(opt.value)
                    markSpeedSelected(opt.value)
                    showSpeedMenu(index)
                },
            )
        }
        _menuState.value = OptionsMenuState.SelectionList(
            title = context.getString(R.string.G1),
            items = items,
            onBack = { returnFromSpeedMenu() },
            initialFocusIndex = selectedIndex,
        )
    }

    private fun returnFromSpeedMenu() {
        optionsData?.let { _menuState.value = buildCategories(it) }
    }

    fun showSubtitleMenu(selectedIndex: Int = 0) {
        val data = optionsData ?: return
        val cb = callbacks ?: return
        // Row 0 is a synthetic "off" entry, so subtitle i sits at row i + 1. That is why its click
        // refocuses index + 1.
        val items = mutableListOf<SelectionItem>()
        // The off row counts as selected only when no subtitle is selected. selectSubtitle(null)
        // produces that state because no index equals null.
        items.add(
            SelectionItem(
                id = "off",
                title = context.getString(R.string.W),
                isSelected = data.subtitles.none { it.isSelected },
                onClick = {
                    cb.onSubtitleSelected(null)
                    selectSubtitle(null)
                    showSubtitleMenu(0)
                },
            ),
        )
        items.addAll(
            data.subtitles.mapIndexed { index, opt ->
                SelectionItem(
                    id = opt.id,
                    title = opt.label,
                    isSelected = opt.isSelected,
                    onClick = {
                        cb.onSubtitleSelected(subtitleTracks.getOrNull(index))
                        selectSubtitle(index)
                        showSubtitleMenu(index + 1)
                    },
                )
            },
        )
        _menuState.value = OptionsMenuState.SelectionList(
            title = context.getString(R.string.S2),
            items = items,
            onBack = { returnFromSubtitleMenu() },
            initialFocusIndex = selectedIndex,
        )
    }

    private fun returnFromSubtitleMenu() {
        optionsData?.let { _menuState.value = buildCategories(it) }
    }

    /**
     * Marks exactly the row at index. An index outside the list leaves every track unselected.
     */
    fun markAudioSelected(index: Int) {
        val data = optionsData ?: return
        val updatedTracks = data.audioTracks.mapIndexed { i, opt ->
            opt.copy(isSelected = i == index)
        }
        optionsData = data.copy(audioTracks = updatedTracks)
    }

    /**
     * The auto row is recognised by id "0". For example, "720p" becomes "Авто (720p)" and an empty
     * label gives plain "Авто".
     */
    fun updateAutoQualityLabel(qualityLabel: String) {
        val data = optionsData ?: return
        val newLabel =
            if (qualityLabel.isNotEmpty()) {
                "Авто ($qualityLabel)"
            } else {
                "Авто"
            }
        val updatedQualities =
            data.qualities.map { q ->
                if (q.id == "0") q.copy(label = newLabel) else q
            }
        // Data-class equality skips all work when the label is unchanged or no row has id "0".
        if (updatedQualities != data.qualities) {
            val updatedData = data.copy(qualities = updatedQualities)
            optionsData = updatedData
            // Only the visible menu is refreshed. The categories are rebuilt, or the quality list
            // is detected by comparing its title with the quality title resource and patched in
            // place so focus and the other rows stay as they are.
            val currentMenu = _menuState.value
            if (currentMenu is OptionsMenuState.Categories) {
                _menuState.value = buildCategories(updatedData)
            } else if (
                currentMenu is OptionsMenuState.SelectionList &&
                currentMenu.title == context.getString(R.string.c3)
            ) {
                val updatedItems =
                    currentMenu.items.map { item ->
                        if (item.id == "0") item.copy(title = newLabel) else item
                    }
                _menuState.value = currentMenu.copy(items = updatedItems)
            }
        }
    }

    /**
     * The index is positional, the same index used for bandwidths in showQualityMenu.
     */
    fun selectQuality(index: Int) {
        val data = optionsData ?: return
        val updatedQualities = data.qualities.mapIndexed { i, opt ->
            opt.copy(isSelected = i == index)
        }
        optionsData = data.copy(qualities = updatedQualities)
    }

    fun markSpeedSelected(speed: Float) {
        val data = optionsData ?: return
        val updatedSpeeds = data.speeds.map { opt ->
            opt.copy(isSelected = opt.value == speed)
        }
        optionsData = data.copy(speeds = updatedSpeeds)
    }

    /**
     * Passing null clears every subtitle, which is the "off" state.
     */
    fun selectSubtitle(index: Int?) {
        val data = optionsData ?: return
        val updatedSubtitles = data.subtitles.mapIndexed { i, opt ->
            opt.copy(isSelected = i == index)
        }
        optionsData = data.copy(subtitles = updatedSubtitles)
    }

    /**
     * Builds a fresh state from the given data without publishing it. The caller assigns it to
     * _menuState.
     */
    fun buildCategories(data: PlayerOptionsData): OptionsMenuState.Categories {
        val categories = mutableListOf<CategoryItem>()

        // Quality first
        if (data.qualities.isNotEmpty()) {
            val selectedQuality = data.qualities.firstOrNull { it.isSelected }
            // With no selected quality the subtitle falls back to the fixed auto label, not to the
            // first row.
            val label = selectedQuality?.let { it.label } ?: "Авто"
            categories.add(
                CategoryItem(
                    category = OptionCategory.QUALITY,
                    title = context.getString(R.string.c3),
                    subtitle = label,
                    iconRes = R.drawable.q0,
                    onClick = { openQualityMenu() },
                ),
            )
        }

        // Audio (show only when more than 1 track)
        if (data.audioTracks.size > 1) {
            val selectedAudio = data.audioTracks.firstOrNull { it.isSelected }
            val subtitle = selectedAudio?.label ?: context.getString(R.string.M)
            categories.add(
                CategoryItem(
                    category = OptionCategory.AUDIO,
                    title = context.getString(R.string.o),
                    subtitle = subtitle,
                    iconRes = R.drawable.g,
                    onClick = { openAudioMenu() },
                ),
            )
        }

        // Subtitles (hidden for live content)
        if (!data.isLiveContent && data.subtitles.isNotEmpty()) {
            val selectedSubtitle = data.subtitles.firstOrNull { it.isSelected }
            // With no selected subtitle the category subtitle is empty. The list itself shows the
            // off row as selected.
            val label = selectedSubtitle?.label ?: ""
            categories.add(
                CategoryItem(
                    category = OptionCategory.SUBTITLES,
                    title = context.getString(R.string.S2),
                    subtitle = label,
                    iconRes = R.drawable.Q,
                    onClick = { openSubtitleMenu() },
                ),
            )
        }

        // Speed (not for live)
        if (!data.isLiveContent && data.speeds.isNotEmpty()) {
            val selectedSpeed = data.speeds.firstOrNull { it.isSelected }
            val label = selectedSpeed?.label ?: "Обычная"
            categories.add(
                CategoryItem(
                    category = OptionCategory.SPEED,
                    title = context.getString(R.string.G1),
                    subtitle = label,
                    iconRes = R.drawable.I,
                    onClick = { openSpeedMenu() },
                ),
            )
        }

        // The list can be empty, for example live content with no qualities and at most one audio
        // track.
        return OptionsMenuState.Categories(categories)
    }

    /**
     * Each show method is called with the default focus of 0, so opening from the categories
     * always focuses the first row.
     */
    private fun openQualityMenu() = showQualityMenu()

    private fun openAudioMenu() = showAudioMenu()

    private fun openSubtitleMenu() = showSubtitleMenu()

    private fun openSpeedMenu() = showSpeedMenu()

    /**
     * Returns true when the back press was consumed by the menu and false when no menu is open.
     */
    fun handleBack(): Boolean {
        val current = _menuState.value
        return when (current) {
            is OptionsMenuState.SelectionList -> {
                // If optionsData is null the state is left unchanged, but the press still counts
                // as handled.
                optionsData?.let { _menuState.value = buildCategories(it) }
                true
            }

            is OptionsMenuState.Categories -> {
                // Back on the category screen closes the whole overlay.
                hideMenu()
                true
            }

            null -> false
        }
    }

    /**
     * Both flows are reset together so the menu is not left visible while its state is cleared.
     */
    fun hideMenu() {
        _menuState.value = null
        _menuVisible.value = false
    }

    /**
     * Replaces all stored data and handles. Callers must pass the handle lists in the same order
     * as the matching option lists in data.
     */
    fun setOptions(
        data: PlayerOptionsData,
        bandwidths: List<Any>,
        audioTracks: List<Any>,
        subtitles: List<Any>,
        callbacks: OptionsCallbacks,
    ) {
        this.optionsData = data
        this.callbacks = callbacks
        this.bandwidths = bandwidths
        this.audioTracks = audioTracks
        this.subtitleTracks = subtitles

        // Show the main categories menu immediately
        _menuState.value = buildCategories(data)
        // Only here is the menu made visible. Selecting items never changes this flag. Only
        // hideMenu clears it.
        _menuVisible.value = true
    }
}
