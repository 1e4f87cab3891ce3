package com.talnemex.smartphone.screens.contentDetails.audioshows

import com.talnemex.common.features.downloads.ContentItem

/**
 * Does nothing with the item, for places needing this callback type.
 */
internal val NoOpContentItemAction: (ContentItem) -> Unit = {}
