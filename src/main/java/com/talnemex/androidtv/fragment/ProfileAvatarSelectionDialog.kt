/*
 * Shows a dialog with a six-column grid of avatars and passes the one the user clicks to the
 * callback given in the constructor. onCreateView inflates the layout, gives the grid layout
 * manager a vertical scroll-to-focus helper built from the top guideline, binds each AvatarItem
 * into an inflated item view, and pads the list so focus scrolling can bring every row up to that
 * guideline.
 */
package com.talnemex.androidtv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.kotlin.extensions.recyclerview.addGridSpaceDecoration
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.utils.createAdapter
import com.talnemex.v3.items.AvatarItem
import com.talnemex.widgets.AvatarView

/**
 * Both constructor arguments have defaults, so building the dialog with no arguments gives an
 * empty grid and a callback that does nothing.
 */
class ProfileAvatarSelectionDialog(private val avatars: List<AvatarItem> = emptyList(), private val onSelected: (AvatarItem) -> Unit = {}) : DialogFragment() {
    override fun getTheme() = R.style.GuidedScreenDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_dialog_avatar_selection, container, false)

        val list = root.findViewById<ExtendedRecyclerView>(R.id.list)
        val listTopPadding = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
        // Bottom padding lets the last rows scroll up to the top guideline
        val listBottomPadding = DisplayUtils.getDisplaySize(list.context).y - listTopPadding

        val context = root.context
        val helper = ScrollToFocusHelper.vertical(listTopPadding)
        // The layout manager gets the helper built from listTopPadding, so focus scrolling uses
        // the same guideline as the top padding.
        list.layoutManager = GridLayoutManagerAndroidTv(context, 6, helper)
        list.adapter = avatars.createAdapter(
            { parent -> parent.inflate(R.layout.item_avatar_tv) },
            { view, item ->
                CardFocusHelper(view, 1.3f)
                view.findViewById<AvatarView>(R.id.avatarView).setAvatar(item)
                // A click only hands the item to onSelected, and nothing here dismisses the
                // dialog.
                view.setOnClickListener { onSelected.invoke(item) }
            })
        list.addGridSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        list.setSomePaddings(top = listTopPadding, bottom = listBottomPadding)

        return root
    }
}
