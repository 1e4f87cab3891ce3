/*
 * Connects the search screen's layout to a presenter. Text typed, spoken or submitted in the query
 * field is forwarded to the presenter, as is the optional from/to date filter. Rendered states
 * come back through renderState, which toggles the loading, offline and empty labels and shows a
 * fixed header item followed by result segments. Queries set from code go through setQuerySilent
 * so they are not reported back as user edits. The host activity must forward permission results,
 * back presses and search requests, and presenter attach/detach drives the speech helper's resume
 * and pause.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.androidtv.background.ScreenBackgroundHandlerLayout
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.androidtv.screens.dateFilter.DateFilterFragment
import com.talnemex.androidtv.speech.SpeechRecognitionHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import by.a1.common.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.DateUtils
import by.a1.deviceutils.DisplayUtils
import com.talnemex.mvp.MvpView
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.navigation.Router

import java.text.SimpleDateFormat
import java.util.Date

class SearchScreenView(
    private val activity: Activity,
    private val router: Router,
    private val fragmentManager: FragmentManager
) :
    MvpView<SearchScreen.Presenter>(),
    SearchScreen.View {
    /**
     * Every view is looked up during construction, so the activity must already show a layout
     * containing R.id.root before this object is created.
     */
    private val rootView = activity.findViewById<ScreenBackgroundHandlerLayout>(R.id.root)
    private val offlineLabel = rootView.findViewById<TextView>(R.id.offlineLabel)
    private val loadingIndicator = rootView.findViewById<ProgressBar>(R.id.loadingIndicator)
    private val emptyLabel = rootView.findViewById<TextView>(R.id.emptyLabel)
    private val list = rootView.findViewById<ExtendedRecyclerView>(R.id.list)
    private val queryInput = rootView.findViewById<EditText>(R.id.query)
    private val headerLayout = rootView.findViewById<ConstraintLayout>(R.id.headerLayout)
    private val searchByDateContainer = rootView.findViewById<LinearLayout>(R.id.searchByDateContainer)
    private val fromDateContainer = rootView.findViewById<View>(R.id.fromDate)
    private val toDateContainer = rootView.findViewById<View>(R.id.toDate)
    private val removeFiltersButton = rootView.findViewById<ImageView>(R.id.removeFiltersButton)
    /**
     * Both date texts use the same id R.id.date; they stay distinct only because each is looked up
     * inside its own container.
     */
    private val fromDate = fromDateContainer.findViewById<TextView>(R.id.date)
    private val toDate = toDateContainer.findViewById<TextView>(R.id.date)
    private val speechRecognitionButton = rootView.findViewById<ImageView>(R.id.speechRecognitionButton)
    /**
     * This flag decides both whether the date filter row is shown and which header layout the
     * adapter inflates.
     */
    private val searchByDateEnabled = resources.getBoolean(R.bool.search_by_date_enabled)

    /**
     * Holds the last Content state, or null while loading or offline; updateList reads segments
     * from it.
     */
    private var lastContent: SearchScreen.State? = null
    private val adapter = DiffAdapter.create {
        // For each segment, the "more" action opens the full result list for that type; series and
        // audio show lists also receive the segment's start and end dates.
        register<SearchResultSegmentItem>(
            layoutRes = R.layout.item_segment,
            createHolder = { view ->
                SegmentViewHolder(
                    view,
                    router,
                    onMoreClick = { item ->
                        when (item.type) {
                            SearchResultSegmentItem.Type.CHANNELS -> router.showChannelsSearchResult(item.query)
                            SearchResultSegmentItem.Type.MOVIES -> router.showMoviesSearchResult(item.query)
                            SearchResultSegmentItem.Type.EVENTS -> router.showEventsSearchResult(item.query)
                            SearchResultSegmentItem.Type.SERIES -> router.showSeriesSearchResult(item.query, item.startDate, item.endDate)
                            SearchResultSegmentItem.Type.AUDIOSHOWS -> router.showAudioShowsSearchResult(item.query, item.startDate, item.endDate)
                            // The TV has no radio search list to open.
                            SearchResultSegmentItem.Type.RADIO -> Unit
                        }
                    }
                )
            }
        )
        // With date search on, the header row uses a layout that makes room for the date filter
        // controls.
        val layout = when {
            searchByDateEnabled -> R.layout.item_grid_empty_header_search
            else -> R.layout.item_grid_empty_header
        }
        // The matcher restricts this holder to page headers whose headerItem is StubHeader.
        register(
            PageHeader::class.java,
            layoutRes = layout,
            createHolder = { _, view -> PageHeaderViewHolder(view, StubViewHolder(view)) },
            genericFieldMatcher = { it.headerItem is StubHeader }
        )
    }
    /**
     * Half the screen height becomes bottom padding on the list, so the last segments can still
     * scroll up the screen.
     */
    private val screenHeight = DisplayUtils.getDisplaySize(TvApplication.instance).y
    /**
     * One header instance is reused and placed first in every list shown, so the adapter sees the
     * same item each time.
     */
    private val header = PageHeader(StubHeader)
    /**
     * Recognized text is written with setQuerySilent, and the next callback reports it with
     * onQueryChanged. Starting to listen switches the hint and clears the field, also without
     * triggering the text listener.
     */
    private val speechRecognitionHelper = SpeechRecognitionHelper(
        activity,
        speechRecognitionButton,
        this::setQuerySilent,
        { onQueryChanged() },
        onStartListening = {
            queryInput.setHint(R.string.lb_search_bar_hint_speech)
            setQuerySilent("")
        },
        onStopListening = {
            queryInput.setHint(R.string.search)
        },
        R.drawable.recording_orb_background,
        R.drawable.orb_background_no_focus
    )
    /**
     * True only inside setQuerySilent, where it stops the text listener from reporting the change.
     */
    private var ignoreChanges = false

    init {
        list.layoutManager = LinearLayoutManagerAndroidTv.vertical(
            context = list.context,
            focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
        )
        list.adapter = adapter
        list.setSomePaddings(bottom = screenHeight / 2)

        searchByDateContainer.visibility = if (searchByDateEnabled) View.VISIBLE else View.GONE

        queryInput.addOnTextChangedListener {
            if (!ignoreChanges) {
                onQueryChanged()
            }
        }
        // IME_ACTION_UNSPECIFIED returns false so the event is not consumed; any other action
        // submits the query and hides the keyboard.
        queryInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) false
            else {
                presenter?.onSubmitClick()
                queryInput.hideKeyboard()
                true
            }
        }
        fromDateContainer.findViewById<TextView>(R.id.label).text = resources.getString(R.string.from_colon)
        toDateContainer.findViewById<TextView>(R.id.label).text = resources.getString(R.string.to_colon)
        fromDateContainer.setOnClickListener {
            val label = String.format(
                resources.getString(R.string.select_search_date_with_format),
                resources.getString(R.string.from)
            )
            showDatePicker(
                oldDate = getFromDate(),
                message = label
            ) { date ->
                val validDate = getToDate()?.takeIf { it.before(date) } ?: date
                this.fromDate.text = dateFormat.format(validDate)
                submitDate()
            }
        }
        // Focusing any header control restores the header and scrolls the list to the top, so the
        // focused control is on screen.
        val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                headerLayout.translationY = 0f
                list.scrollToPosition(0)
            }
        }
        removeFiltersButton.setOnClickListener {
            val fromDate = fromDate.text
            val toDate = toDate.text
            this.fromDate.text = ""
            this.toDate.text = ""
            // The presenter is notified only if at least one date was set before clearing, so
            // pressing it with no filter sends nothing.
            if (fromDate.isNotBlank() || toDate.isNotBlank()) {
                submitDate()
            }
        }
        toDateContainer.setOnClickListener {
            val message = String.format(
                resources.getString(R.string.select_search_date_with_format),
                resources.getString(R.string.to)
            )
            showDatePicker(
                oldDate = getToDate(),
                message = message
            ) { date ->
                val validDate = getFromDate()?.takeIf { it.after(date) } ?: date
                toDateContainer.findViewById<TextView>(R.id.date).text = dateFormat.format(validDate)
                submitDate()
            }
        }

        queryInput.onFocusChangeListener = focusListener
        fromDateContainer.onFocusChangeListener = focusListener
        removeFiltersButton.onFocusChangeListener = focusListener
        toDateContainer.onFocusChangeListener = focusListener

        // Initial focus goes to the microphone button when it is shown, otherwise to the text
        // field.
        focusOnRelevantSearchInput()

        // The header follows the first list item while it is on screen; otherwise it is hidden and unfocusable.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstView = list.getChildAt(0)
                // The header counts as visible only when the first attached child is adapter
                // position 0.
                val isHeaderVisible = firstView != null && list.layoutManager?.getPosition(firstView) == 0
                if (isHeaderVisible) {
                    headerLayout.translationY = firstView.top.toFloat()
                    headerLayout.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                } else {
                    // Moved fully above the list and made unfocusable, so D-pad navigation cannot
                    // land on hidden controls.
                    headerLayout.translationY = -headerLayout.height.toFloat()
                    headerLayout.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                }
            }
        })
    }

    private fun submitDate() {
        // Either date is null when its field is blank, which the presenter receives as no bound.
        presenter?.onDateFilterChanged(getFromDate(), getToDate())
    }

    private fun onQueryChanged() {
        presenter?.onQueryChanged(queryInput.text?.toString().orEmpty())
    }

    private fun getFromDate() = fromDate.text?.parseTextToDate()

    /**
     * The parsed to date, or null when blank, is passed through DateUtils.timeBeforeMidnight
     * before use.
     */
    private fun getToDate() = toDate.text?.let {
        DateUtils.timeBeforeMidnight(it.parseTextToDate())
    }

    /**
     * Blank text yields null; other text is parsed with the same format used to display it.
     */
    private fun CharSequence.parseTextToDate() = if (isNotBlank()) {
        dateFormat.parse(toString())
    } else null

    private fun showDatePicker(
        oldDate: Date?,
        message: String,
        inputDate: (Date) -> Unit
    ) {
        (fragmentManager.findFragmentByTag("DateFilterFragment") as? DateFilterFragment)?.also {
            it.setOnInputDate(null)
        }
        DateFilterFragment().apply {
            setOnInputDate(inputDate)
            // The current date is passed in milliseconds, or null when the field is empty.
            setArguments(
                bundleOf("message" to message, "value" to oldDate?.time)
            )
        }.show(fragmentManager, "DateFilterFragment")
    }

    private fun focusOnRelevantSearchInput() {
        if (speechRecognitionButton.visible) {
            speechRecognitionButton.requestFocus()
        } else {
            queryInput.requestFocus()
        }
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        speechRecognitionHelper.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        speechRecognitionHelper.onPause()
    }

    override fun setInitQuery(query: String) {
        setQuerySilent(query)
    }

    /**
     * setText fires the text listener synchronously, so the flag must be set before it and cleared
     * right after.
     */
    private fun setQuerySilent(query: String) {
        ignoreChanges = true
        queryInput.setText(query)
        ignoreChanges = false
    }

    override fun renderState(state: MayOfflineOrLoading<SearchScreen.State>) {
        val content = (state as? MayOfflineOrLoading.Content)?.content
        lastContent = content
        loadingIndicator.visible = state is MayOfflineOrLoading.Loading
        offlineLabel.visible = state is MayOfflineOrLoading.Offline
        // The empty label needs both no segments and a non-blank resultForQuery; a blank query
        // with no segments shows nothing.
        emptyLabel.visible = content?.let { it.segments.isEmpty() && it.resultForQuery.isNotBlank() } == true

        updateList()
    }

    private fun updateList() {
        // Loading and offline states leave only the header in the list.
        val segments = lastContent?.segments.orEmpty()

        adapter.showItems(listOf(header) + segments)
    }

    /**
     * Must be called by the hosting activity so the speech helper learns whether microphone
     * permission was granted.
     */
    fun onRequestPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        speechRecognitionHelper.onRequestPermissionResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    fun handleBackPressed(): Boolean {
        // Returns the speech helper's answer for the back press.
        return speechRecognitionHelper.handleBackPressed()
    }

    fun handleSearchRequested() {
        // Focus moves first, then recognition starts or microphone permission is requested.
        focusOnRelevantSearchInput()
        speechRecognitionHelper.startRecognitionOrAskPermission()
    }

    companion object {
        /**
         * One shared format both displays and parses the dates. It uses the default locale, so
         * month names follow the device language.
         */
        val dateFormat: SimpleDateFormat = SimpleDateFormat("d MMMM yyyy")
    }
}
