package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentIdentity

internal class NewsExtras(private val id: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        // Wraps the raw id in a news ContentIdentity before storing it under "item".
        outState.putSerializable("item", ContentIdentity.news(id))
    }
}
