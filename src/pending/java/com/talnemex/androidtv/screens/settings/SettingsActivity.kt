/*
 * Settings screen with a device-name row and a page-type row. Clicking the device-name row swaps
 * it for an edit row and opens the keyboard; the IME done action saves through the view model, and
 * back while editing swaps the rows back. The page-type row opens a popup built from two lazily
 * created actions whose onClick sets the page type on the view model. renderState toggles the
 * loading indicator, and each Content state refills both rows, makes them focusable and clickable,
 * and resets editing through the shared editingDeviceName flag.
 */
package com.talnemex.androidtv.screens.settings

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import com.talnemex.androidtv.screens.channelsViewParams.ChannelsPageType
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.core.guided.GuidedAction
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.ActivitySettingsBinding
import com.talnemex.mvvm.base.ActivityBindingDelegate

class SettingsActivity : MvvmBaseActivity<ActivitySettingsBinding, SettingsViewModel, SettingsViewState>() {

    override val binding: ActivitySettingsBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivitySettingsBinding.inflate(activity.layoutInflater)
    }
    override val viewModel: SettingsViewModel by viewModels()

    /**
     * Set when the edit row opens; onBackPressed reads it to decide between closing the editor and
     * leaving the screen.
     */
    private var editingDeviceName = false
    /**
     * Created on the first showPageTypePopup call and reused; adapter and selection are refreshed
     * on every call.
     */
    private var listPopup: ListPopupWindow? = null

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)

        binding.apply {
            deviceNameItem.run {
                // Rows stay unfocusable and unclickable until handleData enables them on a Content
                // state, so neither the editor nor the popup opens before data arrives.
                isFocusable = false
                isClickable = false
                findViewById<TextView>(R.id.title).text = resources.getString(R.string.device_name)

                val onNameClick = View.OnClickListener {
                    visibility = View.GONE
                    editingDeviceName = true

                    binding.deviceNameEditItem.apply {
                        visibility = View.VISIBLE
                        requestFocus()
                        val edittext = findViewById<EditText>(R.id.edittext).apply {
                            requestFocus()
                        }
                        edittext.showKeyboard()
                    }
                }
                setOnClickListener(onNameClick)
            }

            deviceNameEditItem.apply {
                visibility = View.GONE
                findViewById<TextView>(R.id.done).text = resources.getString(R.string.done)

                val edittext = findViewById<EditText>(R.id.edittext)
                val onEditorListener = object : TextView.OnEditorActionListener {
                    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        when (actionId) {
                            // IME_ACTION_DONE
                            6 -> {
                                edittext.hideKeyboard()
                                viewModel.saveDeviceName(edittext.text.toString())
                            }
                        }

                        // Returning false leaves the action unconsumed, so the TextView's default
                        // handling for it still runs.
                        return false
                    }
                }
                edittext.setOnEditorActionListener(onEditorListener)
            }

            pageTypeItem.apply {
                isFocusable = false
                isClickable = false
                findViewById<TextView>(R.id.title).text = resources.getString(R.string.t_t_settings_page_type)

                setOnClickListener {
                    showPageTypePopup(it, listOfPageType)
                }
            }
        }
    }

    /**
     * Reverses the click listener; the typed text is kept in the field until handleData rewrites
     * it.
     */
    private fun hideEditDeviceName() {
        editingDeviceName = false
        binding.deviceNameEditItem.apply {
            findViewById<EditText>(R.id.edittext).apply {
                clearFocus()
                hideKeyboard()
            }
            visibility = View.GONE
        }
        binding.deviceNameItem.apply {
            visibility = View.VISIBLE
            requestFocus()
        }
    }

    private fun showPageTypePopup(anchor: View, items: List<GuidedAction.Simple>) {
        // Titles are kept in items order so an adapter position indexes items directly in the
        // click listener.
        val displayNames = items.mapTo(ArrayList(items.size)) { it.title }
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, displayNames)
        val pageTypeView = binding.pageTypeItem.findViewById<TextView>(R.id.textView)

        // The click listener keeps the items and pageTypeView of the call that created the popup;
        // later calls only swap the adapter and selection.
        if (listPopup == null) {
            listPopup = ListPopupWindow(anchor.context).apply {
                setOnItemClickListener { _, _, position, _ ->
                    val selectedItem = items[position]
                    // The row text is updated before onClick, so the choice shows at once.
                    pageTypeView.text = selectedItem.title
                    selectedItem.onClick()
                    listPopup?.dismiss()
                }
                setOnDismissListener {
                }
                K(true)
                E(anchor)
                M(true)
                H(false)
                I(Gravity.BOTTOM)
                // For a 400 px wide anchor, popupWidth is 360 and the value passed two lines below
                // is (400 - 360) / 2 = 20; an 80 px tall anchor gives -20 on the line after.
                val popupWidth = (anchor.width * 0.9).toInt()
                U(popupWidth)
                d((anchor.width - popupWidth) / 2)
                k(-anchor.height / 4)
                v()
                F(w9.k_2.a)
            }
        }

        listPopup?.setAdapter(adapter)
        // Yields -1 when no title matches the text currently shown in the row.
        val index = items.indexOfFirst { it.title == pageTypeView.text }
        listPopup?.T(index)
        listPopup?.f()
    }

    override fun onBackPressed() {
        // Back first closes the editor; only a press while not editing reaches the default
        // handling.
        if (editingDeviceName) {
            hideEditDeviceName()
            return
        }
        super.onBackPressed()
    }

    /**
     * Non-Loading states hide the indicator; only Content touches the rows, so other states leave
     * them as they are.
     */
    override fun renderState(dataState: SettingsViewState) {
        binding.loadingIndicator.visibility =
            if (dataState is SettingsViewState.Loading) View.VISIBLE else View.GONE

        if (dataState is SettingsViewState.Content) {
            handleData(dataState)
        }
    }

    private fun handleData(dataState: SettingsViewState.Content) {
        // A Content state always ends editing: the display row is shown and focused, the edit row
        // hidden, and unsaved text replaced by the stored name.
        editingDeviceName = false

        binding.deviceNameItem.apply {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }

            isFocusable = true
            isClickable = true
            findViewById<TextView>(R.id.textView).text = dataState.deviceName
            requestFocus()
        }

        binding.deviceNameEditItem.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }

            findViewById<EditText>(R.id.edittext).apply {
                text.clear()
                append(dataState.deviceName)
            }
        }

        // GRID maps to the tile string and every other type to the list string, the same titles as
        // tileType and listType, so the lookup in showPageTypePopup can match them.
        val pageType = if (dataState.channelPageType == ChannelsPageType.GRID) {
            resources.getString(R.string.tile)
        } else {
            resources.getString(R.string.list)
        }

        binding.pageTypeItem.apply {
            isFocusable = true
            isClickable = true
            findViewById<TextView>(R.id.textView).text = pageType
        }
    }

    /**
     * Lazy because resources are only usable once the activity exists; the popup uses these only
     * from a click handler, where unsynchronized initialization suffices.
     */
    private val listType: GuidedAction.Simple by lazy(LazyThreadSafetyMode.NONE) {
        GuidedAction.Simple(title = resources.getString(R.string.list),
            onClick = { viewModel.setPageType(ChannelsPageType.PREVIEW_LIST) },
            paddingHorizontal = resources.getDimensionPixelSize(R.dimen.keyline_before_with_icon)
        )
    }

    private val tileType: GuidedAction.Simple by lazy(LazyThreadSafetyMode.NONE) {
        GuidedAction.Simple(title = resources.getString(R.string.tile),
            onClick = { viewModel.setPageType(ChannelsPageType.GRID) },
            paddingHorizontal = resources.getDimensionPixelSize(R.dimen.keyline_before_with_icon)
        )
    }

    /**
     * Order fixes the popup positions: list at 0, tile at 1.
     */
    private val listOfPageType: List<GuidedAction.Simple> by lazy(LazyThreadSafetyMode.NONE) {
        listOf(listType, tileType)
    }

}
