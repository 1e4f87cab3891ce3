/*
 * Shows a collection's filters in a full-screen Compose dialog, lets the user edit a working copy,
 * and applies that copy through the parent fragment's filterable view model. onCreate reads the
 * starting CollectionFiltersItem from the arguments and saves its quick and group lists as the
 * baseline. filtersChanged compares the working copy against that baseline. It decides whether the
 * apply button is shown and whether closing asks for confirmation. While the dialog is resumed,
 * every new working copy goes through snapshotFlow to the view model, and the preview counts it
 * returns drive the title.
 */
package by.a1.smartphone.features.filters.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.smartphone.R
import by.a1.smartphone.util.dialogs.AlertDialogState
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.google.android.material.composethemeadapter.MdcTheme
import java.io.Serializable

/**
 * Display filters for current content
 *
 * Apply filtering data
 */
class FiltersDialogFragment : AppCompatDialogFragment() {

    /**
     * Implemented by the fragment that hosts the dialog. onCreate finds it only through
     * parentFragment, so the dialog has to be shown from that fragment's child fragment manager
     * for applying to reach the view model.
     */
    interface FilterDialogParent {
        val fragment: Fragment
        val filterableVM: FilterableViewModel?
        val isFiltersShown: MutableState<Boolean>

        /**
         * Sets content only while isFiltersShown is true; because a MutableState is read inside
         * setContent, flipping the flag recomposes the placeholder and adds or removes
         * FilterDialogParentContent.
         */
        fun setupFilters(filterPlaceholder: ComposeView) {
            filterPlaceholder.setContent {
                if (isFiltersShown.value == true) {
                    MdcTheme {
                        FilterDialogParentContent(this@FilterDialogParent)
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate because it needs the activity, so it must not be touched before then.
     */
    private lateinit var dialogsHolder: ScreenDialogsHolder

    /**
     * Null when the parent fragment does not implement FilterDialogParent; every use goes through
     * safe calls, so applying and previews then do nothing.
     */
    private var parent: FilterDialogParent? = null

    /**
     * Working copy edited by the UI; as snapshot state, each reassignment recomposes its readers
     * and is emitted by the snapshotFlow started in onCreate.
     */
    internal var filtersListItem by mutableStateOf(CollectionFiltersItem())

    /**
     * Baseline lists written only by setInitialFilter; null until onCreate runs it.
     */
    private var initialFiltersQuick by mutableStateOf<List<CollectionFilter.Quick>?>(null)
    internal var initialFiltersGroup by mutableStateOf<List<CollectionFilter.OptionsGroup>?>(null)
        private set

    /**
     * Recomputed whenever the working copy or either baseline changes; the comparison uses != on
     * the lists, so it is true if either the quick or the group list differs.
     */
    internal val filtersChanged by derivedStateOf {
        initialFiltersQuick != filtersListItem.quickFilters || initialFiltersGroup != filtersListItem.groupFilters
    }

    /**
     * Starts as Content(null), which FiltersScreen treats as nothing to show until the view model
     * emits a count.
     */
    internal var previewCount by mutableStateOf<MayOfflineOrLoading<Int>>(MayOfflineOrLoading.content(null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the title-less app theme applies to
        // it.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
        // The argument is required: a missing value or one of another type throws
        // IllegalArgumentException, so instances should come from newInstance.
        with(requireArguments()) {
            (getSerializable(STATE_KEY) as? CollectionFiltersItem)?.let {
                filtersListItem = it
            } ?: throw IllegalArgumentException()
        }
        // The baseline is taken from the argument before the resumed coroutine may swap in
        // intermediateFilters, so a restored intermediate item counts as an unapplied change and
        // shows the apply button.
        setInitialFilter()

        parent = parentFragment as? FilterDialogParent
        dialogsHolder = ScreenDialogsHolder(requireActivity(), this)

        // launchWhenResumed starts this block only once the fragment is resumed and suspends it
        // while it is not.
        lifecycleScope.launchWhenResumed {
            parent?.filterableVM?.let {
                // A non-null intermediateFilters from the view model replaces the working copy
                // taken from the arguments.
                it.intermediateFilters?.also { filters ->
                    filtersListItem = filters
                }
                // snapshotFlow emits the current item and then each later reassignment; every
                // count the view model returns replaces previewCount, including loading and
                // offline states.
                it.previewFilterResultCount(snapshotFlow { filtersListItem }).collect { count ->
                    previewCount = count
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isCancelable = true
        // For the back key, only ACTION_DOWN runs onTryClose, and its result is returned as the
        // handled flag. Other actions of that key report handled, and every other key passes
        // through.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.action != android.view.KeyEvent.ACTION_DOWN) true
                else onTryClose()
            } else false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view lifecycle, so the Compose tree is torn down
            // together with the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
            )
            setContent {
                MdcTheme {
                    FiltersScreen()
                }
            }
        }
    }

    @Composable
    internal fun FiltersScreen() {
        // The title is shown for a non-null count or while loading; Content(null) and any other
        // state hide it.
        val counterCanBeShown by remember {
            derivedStateOf {
                previewCount.let {
                    it is MayOfflineOrLoading.Content && it.content != null
                            ||
                            it is MayOfflineOrLoading.Loading
                }
            }
        }

        // FAB height in dp, written by FiltersFab and read as the list's bottom padding; it stays
        // 0.dp until the button has been measured.
        val fabHeight = remember { mutableStateOf(0.dp) }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        FiltersTitle(
                            showPreview = counterCanBeShown
                        )
                    },
                    navigationIcon = { FiltersNavigationIcon() },
                    actions = { FiltersActions() },
                    backgroundColor = Color.Transparent,
                    elevation = 0.dp
                )
            },
            floatingActionButton = {
                AnimatedVisibility(
                    visible = filtersChanged,
                    enter = fadeIn(tween(300)),
                    exit = fadeOut(tween(300))
                ) {
                    // The FAB fades in and out over 300 ms as filtersChanged turns true or false,
                    // so the apply action exists only while there are edits.
                    FiltersFab(fabHeight)
                }
            },
            floatingActionButtonPosition = FabPosition.Center
        ) {
            // padding(it) keeps the content below the top bar, and then 8.dp more is added on top.
            ConstraintLayout(
                modifier = Modifier.padding(it).fillMaxSize().padding(top = 8.dp)
            ) {
                FiltersConstraintContent(fabHeight)
            }
        }
    }

    /**
     * The count of results the current pick gives, or a spinner while it loads.
     */
    @Composable
    private fun FiltersTitle(showPreview: Boolean) {
        if (showPreview) {
            // While loading, the cast yields null, so the spinner is drawn instead of a number.
            val count = (previewCount as? MayOfflineOrLoading.Content)?.content
            if (count != null) {
                Text(text = count.toString())
            } else {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
    }

    @Composable
    private fun FiltersNavigationIcon() {
        IconButton(onClick = { onTryClose() }) {
            Icon(Icons.Filled.Close, contentDescription = null)
        }
    }

    /**
     * Puts back the filters the dialog was opened with.
     */
    @Composable
    private fun FiltersActions() {
        // Rebuilds the filters list with the baseline quick filters first and the groups after;
        // orEmpty covers a null baseline. Collapse state is kept.
        IconButton(onClick = {
            filtersListItem = filtersListItem.copy(
                filters = initialFiltersQuick.orEmpty() + initialFiltersGroup.orEmpty()
            )
        }) {
            Icon(Icons.Filled.Refresh, contentDescription = null)
        }
    }

    /**
     * Applies the pick; its measured height keeps the last group above it.
     */
    @Composable
    private fun FiltersFab(fabHeight: MutableState<Dp>) {
        val density = LocalDensity.current
        FloatingActionButton(
            onClick = { onApply() },
            modifier = Modifier.onGloballyPositioned {
                // Converts the measured pixel height with the current density; for example, 168 px
                // at density 3.0 gives 56.dp.
                fabHeight.value = with(density) { it.size.height.toDp() }
            },
        ) {
            Icon(Icons.Filled.Check, contentDescription = null)
        }
    }

    /**
     * One collapsible body per option group; linked groups (a range) scroll in one line.
     */
    @Composable
    private fun FiltersConstraintContent(fabHeight: MutableState<Dp>) {
        // Keyed by group id; a missing entry means expanded.
        var collapsedGroups by remember { mutableStateOf(emptyMap<String, Boolean>()) }
        // Bottom padding equal to the FAB height lets the last group scroll clear of the button.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = fabHeight.value),
        ) {
            // Only group filters are listed here; quick filters are not rendered, yet they still
            // count in filtersChanged and are restored by reset.
            items(filtersListItem.groupFilters) { group ->
                val collapsed = collapsedGroups[group.id] ?: false
                val onOptionClick = { option: FilterOption ->
                    filtersListItem = filtersListItem.onGroupOptionClick(group, option)
                }
                val onReset = { filtersListItem = filtersListItem.clearSelectionOnGroup(group) }
                // Adds or overwrites this group's entry with the inverse of its current state,
                // toggling it on each tap.
                val onHeaderClick = { collapsedGroups = collapsedGroups + (group.id to !collapsed) }
                // Linked groups get the grouped layout; every other group gets the plain body with
                // its margin.
                if (filtersListItem.isLinked(group)) {
                    OptionsGroupedGroupBody(group, collapsed, onOptionClick, onReset, onHeaderClick)
                } else {
                    // Named arguments are needed because the defaulted margin parameter sits
                    // between collapsed and the callbacks.
                    OptionsGroupBody(group, collapsed, onOptionClick = onOptionClick, onReset = onReset, onHeaderClick = onHeaderClick)
                }
            }
        }
    }

    /**
     * Shows how many options are picked; a tap clears them.
     */
    @Composable
    private fun GroupClearAction(onReset: () -> Unit, group: CollectionFilter.OptionsGroup) {
        TextButton(onClick = onReset) {
            // The count is the group's selectedOptions size at recomposition time.
            Text(text = group.selectedOptions.size.toString())
            Icon(Icons.Filled.Clear, contentDescription = null)
        }
    }

    /**
     * Returns true when it dismissed immediately, and false when a confirmation was shown and
     * dismissal waits for the user's answer.
     */
    internal fun onTryClose(): Boolean {
        if (filtersChanged) {
            val message = getString(R.string.filter_dialog_message)
            val positiveText = getString(R.string.filter_dialog_positive)
            val negativeText = getString(R.string.filter_dialog_negative)

            // Whichever result ends the alert, intermediateFilters on the view model is cleared
            // afterwards, including a result other than the two buttons, which leaves the dialog
            // open.
            dialogsHolder.showAlertByState(
                AlertDialogState(
                    message = message,
                    positiveButtonText = positiveText,
                    negativeButtonText = negativeText,
                    onResult = { result ->
                        when (result) {
                            // onApply already calls dismiss, and dismiss runs again here right
                            // after.
                            AlertDialogState.Result.POSITIVE -> {
                                onApply()
                                dismiss()
                            }
                            // Negative discards the edits: the dialog closes without passing the
                            // working copy to the view model.
                            AlertDialogState.Result.NEGATIVE -> {
                                dismiss()
                            }
                            else -> Unit
                        }
                        parent?.filterableVM?.intermediateFilters = null
                    }
                )
            )
            return false
        }
        // Nothing changed from the baseline, so the dialog closes without asking.
        dismiss()
        return true
    }

    /**
     * The default margin is the margin_small dimension resource converted from pixels to dp with
     * the current density.
     */
    @Composable
    private fun OptionsGroupBody(
        group: CollectionFilter.OptionsGroup,
        collapsed: Boolean,
        margin: Dp = with(LocalDensity.current) { resources.getDimension(R.dimen.margin_small).toDp() },
        onOptionClick: (FilterOption) -> Unit,
        onReset: () -> Unit,
        onHeaderClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GroupHeader(group, collapsed, { onHeaderClick() }, { onReset() })

            // The options animate in and out below the header; the header stays visible either
            // way.
            AnimatedVisibility(visible = !collapsed) {
                OptionsGroupBodyContent(margin, group, onOptionClick)
            }
        }
    }

    /**
     * Same header and collapse behaviour as OptionsGroupBody, but the options are drawn by
     * OptionsGroupedGroupBodyContent and take no margin parameter.
     */
    @Composable
    internal fun OptionsGroupedGroupBody(
        group: CollectionFilter.OptionsGroup,
        collapsed: Boolean,
        onOptionClick: (FilterOption) -> Unit,
        onReset: () -> Unit,
        onHeaderClick: () -> Unit,
    ) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GroupHeader(group, collapsed, { onHeaderClick() }, { onReset() })

            AnimatedVisibility(visible = !collapsed) {
                OptionsGroupedGroupBodyContent(group, onOptionClick)
            }
        }
    }

    @Composable
    private fun GroupHeader(
        group: CollectionFilter.OptionsGroup,
        collapsed: Boolean,
        onHeaderClick: () -> Unit,
        onReset: () -> Unit
    ) {

        // The arrow points one way at 0° when collapsed and turns to 180° when expanded, animated
        // over 300 ms.
        val rotation by animateFloatAsState(if (collapsed) 0f else 180f, animationSpec = tween(300))

        // clip comes before clickable so the touch ripple is bounded by the rounded corners of the
        // row.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(25))
                .clickable { onHeaderClick() },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = group.name,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
                style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold)
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clear action appears only while the group has at least one selected option.
                AnimatedVisibility(
                    visible = group.selectedOptions.isNotEmpty(),
                    content = {
                        GroupClearAction(onReset, group)
                    }
                )

                Image(
                    imageVector = Icons.Rounded.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier
                        .rotate(rotation)
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(
                        color = MaterialTheme.colors.onBackground
                    )
                )
            }
        }
    }

    /**
     * Order matters: the item is handed to the view model, then the baseline is reset so
     * filtersChanged turns false, then the dialog closes.
     */
    internal fun onApply() {
        parent?.filterableVM?.applyFiltersItem(filtersListItem)
        setInitialFilter()
        dismiss()
    }

    /**
     * Both lists are taken from the same item, so afterwards filtersChanged stays false until the
     * working copy is reassigned with different lists.
     */
    private fun setInitialFilter() {
        initialFiltersQuick = filtersListItem.quickFilters
        initialFiltersGroup = filtersListItem.groupFilters
    }

    companion object {
        const val FILTERS_TAG = "filters_tag"
        const val STATE_KEY = "state_key"

        /**
         * The as? cast stores null for an item that is not Serializable, and onCreate then throws
         * IllegalArgumentException.
         */
        fun newInstance(filtersItem: CollectionFiltersItem): FiltersDialogFragment {
            return FiltersDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(STATE_KEY, filtersItem as? Serializable)
                }
            }
        }
    }
}
