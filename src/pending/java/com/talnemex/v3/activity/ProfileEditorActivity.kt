/*
 * Edits a single profile, or creates one when no profile is passed. Both back and up first ask the
 * presenter to save and close before any default navigation.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.smartphone.R
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter
import com.talnemex.v3.view.ProfileEditorView

open class ProfileEditorActivity : MvpActivity<ProfileEditorPresenter, ProfileEditorView>() {

    /**
     * The default up navigation runs only when mvpPresenter is null or saveAndClose yields null.
     */
    override fun navigateUp() = mvpPresenter?.saveAndClose() ?: run { super.navigateUp() }

    override fun onBackPressed() = mvpPresenter?.saveAndClose() ?: run { super.onBackPressed() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = null
    }

    /**
     * A null intent, or a missing or wrongly typed "item", falls back to ProfileItem.createNew(),
     * so the same screen creates a new profile.
     */
    override fun createMvpPresenter(): ProfileEditorPresenter = ProfileEditorPresenter.from(intent?.getSerializableExtra("item") as? ProfileItem ?: ProfileItem.createNew())

    override fun createMvpView(): ProfileEditorView {
        setContentView(R.layout.activity_profile_editor)
        return ProfileEditorView(RouterImpl(this), this)
    }
}
