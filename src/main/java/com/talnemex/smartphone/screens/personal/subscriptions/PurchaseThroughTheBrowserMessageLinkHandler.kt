/*
 * Click handler for annotated message text: given the character offset that was tapped, it opens
 * the URI stored in the first "link" annotation found there.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import kotlin.collections.firstOrNull

private class PurchaseThroughTheBrowserMessageLinkHandler(
    private val annotatedString: AnnotatedString,
    private val uriHandler: UriHandler
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // Querying the range offset..offset returns the annotations that cover that one character;
        // when none match, nothing is opened.
        annotatedString
            .getStringAnnotations("link", offset, offset)
            .firstOrNull()
                ?.let {
                    uriHandler.openUri(it.item)
                }
    }
}
