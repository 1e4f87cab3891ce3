/*
 * Renders the movie stub screen: a preview image, a toolbar titled with the movie name, and header
 * and footer blocks. State from the presenter fills all four parts at once, while taps flow back
 * out: favorite toggles go to the presenter, trailer taps go to the router, and toolbar navigation
 * closes the activity.
 */
package com.talnemex.smartphone.screens.movieDetailsStub

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import by.a1.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import com.talnemex.v3.items.MovieDetailsStubItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieDetailsFooterHolder
import com.talnemex.widgets.BaseImageView

class MovieDetailsStubView(
    inflater: RootViewInflater,
    private val router: Router,
    private val activity: Activity
) : MvpView<MovieDetailsStub.Presenter>(), MovieDetailsStub.View {

    private val view: View = inflater.inflateRootView(R.layout.screen_content_stub)

    private val preview: BaseImageView = view.findViewById(R.id.preview)
    private val toolbar: Toolbar = view.findViewById(R.id.toolbarNoActionBar)
    /**
     * Favorite taps reach the presenter only while one is attached; otherwise the safe call drops
     * them.
     */
    private val header: VodDetailsHeaderHolder = VodDetailsHeaderHolder(
        view = view.findViewById<LinearLayout>(R.id.infoContainer).inflateAndAttach(R.layout.item_vod_details_header),
        onFavoriteAdded = { presenter?.addToBookmarks() },
        onFavoriteRemoved = { presenter?.removeFromBookmarks() }
    )
    private val footer: MovieDetailsFooterHolder = MovieDetailsFooterHolder(
        view = view.findViewById<LinearLayout>(R.id.infoContainer).inflateAndAttach(R.layout.item_movie_details_footer),
        onTrailerClicked = router::showTrailerPlayer
    )

    init {
        // The toolbar navigation button closes the activity directly instead of going through the
        // presenter or router.
        toolbar.setNavigationOnClickListener { activity.finishSafe() }
    }

    /**
     * Each call redraws every part from the given item, so a new state emission replaces whatever
     * was shown before.
     */
    override fun renderState(state: MovieDetailsStubItem) {
        preview.setImageEntity(state.info.preview)
        toolbar.title = state.info.name
        header.update(state.info, state.favorite)
        footer.update(state.info)
    }
}
