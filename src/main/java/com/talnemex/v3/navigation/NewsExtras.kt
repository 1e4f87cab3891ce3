/*
 * Builds a news content identity from the id and stores it under "item" in a Bundle.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.ContentIdentity

internal class NewsExtras(private val id: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("item", ContentIdentity.news(id))
    }
}
