/*
 * Validation result; isPending needs the exact lowercase status.
 */
package com.talnemex.data.subscriptions

class InAppValidationData(val id: String, val status: String){

    fun isPending() = status == pending

    companion object {
        private const val pending = "pending"
    }
}
