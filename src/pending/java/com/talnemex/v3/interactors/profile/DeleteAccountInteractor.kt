/*
 * Requests deletion of the current account and maps the response to a completion: success when it
 * has no errors, otherwise failure carrying the first error's object.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser

import dh.a_2

import completable.CompletableInteractor
import completable.ItemMapper

class DeleteAccountInteractor : CompletableInteractor<ItemMapper> {

    override fun interact(params: ItemMapper): a_2 =
        ApiUser().deleteAccount()
            .m {
                if (!it.hasErrors()) {
                    a_2.e()
                } else {
                    a_2.p(Throwable(it.errors.first().`object`))
                }
            }
}
