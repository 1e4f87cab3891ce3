/*
 * View combines a channels list, a current EPG list and a filter view.
 */
package com.talnemex.v3.contract

class ChannelsPage {
    interface View {
        val channelsList: ItemsList.View
        val currentEpgList: ItemsList.View
        val filter: Filter.View
    }

    interface Presenter
}
