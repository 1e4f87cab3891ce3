package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Single

/** Sends the edited e-mail and address; answers with the account as the server stored it. */
class SaveAccountInfoInteractor : SingleInteractor<AccountInfo, AccountInfo> {
    override fun interact(params: AccountInfo): Single<AccountInfo> =
        ApiUser().updateAccountInfo(params.email, params.country, params.postcode, params.address, params.city).map { it.data.toAccountInfo() }
}
