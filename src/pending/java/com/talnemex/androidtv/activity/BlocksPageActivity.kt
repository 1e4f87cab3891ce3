/*
 * Builds a blocks page screen from the PageItem.Blocks passed in the launching intent under
 * "item". It inflates the layout, gives a router, the list, the progress bar and the title view to
 * a BlocksPageView together with a title state, and passes the same item to the presenter.
 */
package com.talnemex.androidtv.activity

import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.BlocksPagePresenter
import com.talnemex.androidtv.mvp.view.BlocksPageView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.navigation.RouterImpl
import pagetitle.NoTitle
import pagetitle.TitleText

/**
 * An activity which represents simple blocks page.
 */
class BlocksPageActivity : MvpActivity<BlocksPagePresenter, BlocksPageView>() {

    /**
     * Read lazily on first access; the cast throws if the "item" extra is absent or is not a
     * PageItem.Blocks.
     */
    val pageItem by lazy { intent.getSerializableExtra("item") as PageItem.Blocks }

    /**
     * Recomputed on each read: hideTitle wins and yields NoTitle; otherwise a non-empty
     * description yields null; in every other case the header name becomes the title text.
     */
    private val titleState: Any?
        get() = when {
            pageItem.hideTitle -> NoTitle
            hasDescription -> null
            else -> TitleText(pageItem.header.name)
        }

    override fun onCreateView(): BlocksPageView {
        setContentView(R.layout.i_blocks)
        val router = RouterImpl(this)
        return BlocksPageView(
            router = router,
            items = findViewById<ExtendedRecyclerView>(R.id.list),
            progress = findViewById<ProgressBar>(R.id.progress),
            title = findViewById<TextView>(R.id.title),
            titleState = titleState,
            hasDescription = hasDescription
        )
    }

    /**
     * A null or empty description both count as no description.
     */
    private val hasDescription: Boolean
        get() = pageItem.description?.isNotEmpty() == true

    override fun onCreatePresenter() = BlocksPagePresenter(pageItem)
}
