/*
 * Shows one VOD item on a stub screen: a preview image, the toolbar title, and a header and footer
 * added to the same info container. The holders are built once, when the view is constructed. Each
 * renderState call pushes the new item into both of them.
 */
package com.talnemex.smartphone.screens.seriesDetailsStub

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import android.widget.LinearLayout
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.holders.SeriesDetailsFooterHolder
import by.a1.smartphone.screens.contentDetails.holders.VodDetailsHeaderHolder
import by.a1.common.content.base.BaseVodInfo
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class SeriesDetailsStubView(inflater: RootViewInflater,
                            private val router: Router,
                            private val activity: Activity) : MvpView<SeriesDetailsStub.Presenter>(), SeriesDetailsStub.View {

    private val view = inflater.inflateRootView(R.layout.screen_content_stub)
    /**
     * Property initializers and init blocks run in source order, so the header is attached to
     * infoContainer before the footer.
     */
    private val header = VodDetailsHeaderHolder(view.findViewById<LinearLayout>(R.id.infoContainer).inflateAndAttach(R.layout.item_vod_details_header))
    private val footer: SeriesDetailsFooterHolder

    init {
        // Trailer clicks go straight to the router, and this footer is always created with
        // isAuthorized set to false.
        footer = SeriesDetailsFooterHolder(
                view.findViewById<LinearLayout>(R.id.infoContainer).inflateAndAttach(R.layout.item_series_details_footer),
                onTrailerClick = { router.showTrailerPlayer(it) },
                isAuthorized = false)

        view.findViewById<Toolbar>(R.id.toolbarNoActionBar).setNavigationOnClickListener { activity.finishSafe() }
    }

    override fun renderState(state: BaseVodInfo) {

        // The preview and the toolbar are looked up by id again on every render instead of being
        // kept as fields.
        view.findViewById<BaseImageView>(R.id.preview).setImageEntity(state.preview)

        with (view.findViewById<Toolbar>(R.id.toolbarNoActionBar)) {
            title = state.name
        }

        header.update(state)

        footer.update(state)
    }
}
