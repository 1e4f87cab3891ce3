package com.talnemex.androidtv.activity

import android.view.KeyEvent
import by.a1.common.content.ContentIdentity
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.stream.trailer.TrailerItem
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.mvp.presenter.player.PlayerScreenPresenter
import com.talnemex.androidtv.mvp.view.PlayerScreenView
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelperImpl
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.volume.RcuVolumeController
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

/**
 * The player page that LibraryInit registers for Page.TRAILER, Page.HIGHLIGHT and Page.MAIN_PLAYER:
 * RouterImpl opens it with the trailer under "trailer", the highlight under "item", or the content
 * under Page.ARG_FRAGMENT_CONTENT_ID (its identity under "identity").
 */
class PlayerScreenActivity : MvpActivity<PlayerScreenPresenter, PlayerScreenView>() {

    override fun createMvpPresenter() = PlayerScreenPresenter(RcuVolumeController(this), initialContent(), intent) { }

    private fun initialContent(): PlayerScreen.InitialContent =
        intent.getParcelableExtra<TrailerItem>("trailer")?.let { PlayerScreen.InitialContent.Trailer(it) }
            ?: (intent.getSerializableExtra("item") as? MatchHighlightItem)?.let { PlayerScreen.InitialContent.Highlight(it) }
            ?: PlayerScreen.InitialContent.ById(intent.getParcelableExtra<ContentIdentity>("identity")!!)

    override fun createMvpView(): PlayerScreenView {
        setContentView(R.layout.activity_player_screen)
        return PlayerScreenView(
            this,
            RouterImpl(this),
            this as CanRenderScreenBackground,
            PictureInPictureModeHelperImpl.createIfSupported(this),
            ActivityEnterTransitionHelper(this)
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        mvpView.onKeyDown(event) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        mvpView.onKeyUp(event)
        return super.onKeyUp(keyCode, event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        mvpPresenter.handleBack()
    }
}
