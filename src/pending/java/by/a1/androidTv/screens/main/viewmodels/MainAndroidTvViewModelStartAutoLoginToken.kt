/*
 * A received auto-login token triggers a page reload; the token itself is unused.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.api.auth.items.AccessToken

internal fun MainAndroidTvViewModel.onAutoLoginToken(accessToken: AccessToken) = reloadPagesJob()
