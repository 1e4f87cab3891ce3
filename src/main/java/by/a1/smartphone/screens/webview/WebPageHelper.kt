/*
 * Chooses between an external browser and the in-app web view for a web page item.
 */
package by.a1.smartphone.screens.webview

import android.app.Activity
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.externallink.UrlContentHelper

fun handleWebPage(
    activity: Activity?,
    page: PageItem.Web,
    navigateToWebView: () -> Unit
) {
    // The checks short-circuit, so a launch is tried only when asked for on a non-leanback device;
    // a failed launch falls back to the web view.
    if (activity != null &&
        page.useExternalBrowser &&
        !UrlContentHelper.isLeanback(activity) &&
        UrlContentHelper.tryLaunchExternalActivity(activity, page.url)
    ) {
        //no-op
    } else {
        navigateToWebView()
    }
}
