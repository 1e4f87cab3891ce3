package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Single

/** The signed-in user's e-mail and address; a field the server leaves out is empty. */
class GetAccountInfoInteractor : SingleInteractor<AccountInfo, NoParams> {
    override fun interact(params: NoParams): Single<AccountInfo> = ApiUser().getAccountInfo().map { it.data.toAccountInfo() }
}

internal fun AccountData.toAccountInfo() = AccountInfo(email.orEmpty(), country.orEmpty(), postcode.orEmpty(), street.orEmpty(), city.orEmpty())
