/*
 * Uses the filterable page base and supplies only a channels list presenter.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.presenter.FilterableChannelsListPresenter

/**
 * Fragment that represents channels page content.
 */
class ChannelsPageFragment : FilterablePageFragmentBase<FilterableChannelsListPresenter>() {
    override fun createMvpPresenter() = FilterableChannelsListPresenter()
}
