/*
 * A failed auto-login still reloads the pages; the error is not inspected.
 */
package by.a1.androidTv.screens.main.viewmodels

internal fun MainAndroidTvViewModel.onAutoLoginFailure(error: Throwable) = reloadPagesJob()
