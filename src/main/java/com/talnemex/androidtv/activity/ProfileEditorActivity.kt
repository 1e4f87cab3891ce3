package com.talnemex.androidtv.activity

import com.talnemex.v3.items.ProfileItem
import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.ProfileEditorView
import com.talnemex.app.Page
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

/**
 * The TV profile editor (Page.EDIT_PROFILE and Page.NEW_PROFILE): the profile comes in
 * Page.ARG_PROFILE_ITEM; without it a new profile is edited. CurrentProfileEditorActivity swaps
 * the presenter for the current profile's.
 */
open class ProfileEditorActivity : GuidedScreenActivity<ProfileEditorPresenter, ProfileEditorView>() {

    override fun createMvpPresenter() = ProfileEditorPresenter.from(
        intent?.getSerializableExtra(Page.ARG_PROFILE_ITEM) as? ProfileItem ?: ProfileItem.createNew()
    )

    override fun createGuidedMvpView(holder: GuidedScreenHolder) =
        ProfileEditorView(holder, RouterImpl(this), supportFragmentManager)
}
