/*
 * Shows the list of profile users on the binding-based activity base. It supplies a layout, a
 * bindable view built on a ViewContext with a router, and a presenter with no arguments.
 */
package com.talnemex.v3.activity

import android.os.Bundle

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ProfilesList
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfilesListPresenter
import com.talnemex.v3.view.ProfilesListView
import com.talnemex.v3.view.ViewContext

class ProfilesListActivity : MvpBindingActivity<ProfilesListPresenter, ProfilesList.View>() {

    override fun getLayoutRes() = R.layout.activity_profile_users

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The view gets the ViewContext from the base plus a router bound to this activity.
     */
    override fun createBindableView(viewContext: ViewContext) = ProfilesListView(
            viewContext,
            RouterImpl(this)
    )
    override fun createMvpPresenter() = ProfilesListPresenter()
}
