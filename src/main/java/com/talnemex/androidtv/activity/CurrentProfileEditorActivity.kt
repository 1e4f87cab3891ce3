/*
 * Profile editor whose presenter comes from ProfileEditorPresenter.current(); everything else is
 * inherited.
 */
package com.talnemex.androidtv.activity

import com.talnemex.v3.presenter.ProfileEditorPresenter

class CurrentProfileEditorActivity : ProfileEditorActivity() {
    override fun createMvpPresenter() = ProfileEditorPresenter.current()
}
