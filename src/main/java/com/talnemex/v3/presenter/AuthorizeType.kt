/*
 * Two ways an authorization can be carried out: provider or manual.
 */
package com.talnemex.v3.presenter

enum class AuthorizeType {
    PROVIDER, MANUAL
}
