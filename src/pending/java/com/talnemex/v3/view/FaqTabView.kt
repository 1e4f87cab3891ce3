/*
 * Shows FAQ sections as one vertical list: the presenter hands sections to showSections, which
 * flattens them into header and question rows for a diffing adapter. Tapping a question row sends
 * the holder's click value to the router's FAQ answer screen.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.QuestionViewHolder
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.items.HeaderItem
import by.a1.common.content.faq.QuestionItem
import by.a1.common.content.faq.QuestionSectionItem
import com.talnemex.v3.navigation.Router

class FaqTabView(val loadingIndicator: View, val list: RecyclerView, val router: Router) :
    MvpView<FaqTab.Presenter>(),
    FaqTab.View {
    /**
     * Each registration ties one item type to its row layout, so the adapter can choose a view
     * holder for every mixed header or question row.
     */
    private val adapter = DiffAdapter.create {
        register<QuestionItem, _>(R.layout.item_question, {
            QuestionViewHolder(it) { router.showFaqAnswer(it) }
        })
        register<HeaderItem, _>(R.layout.item_header, headerFactory)
    }

    /**
     * The layout manager is set before rows arrive, because a RecyclerView shows nothing without
     * one.
     */
    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun showSections(sections: List<QuestionSectionItem>) {
        // Sections arriving means loading is over, so the indicator is hidden.
        loadingIndicator.setVisible(false)
        // Each section becomes its header followed by its questions. For example, sections with 3
        // and 2 questions give 7 rows.
        adapter.showItems(sections.flatMap {
            // The header's title is read from the section's string resource at the moment the list
            // is built.
            listOfNotNull(
                HeaderItem(resources.getString(it.section.titleRes)),
                *it.questions.toTypedArray()
            )
        })
    }
}
