/*
 * Supplies a Downloadable handler that ignores its argument and does nothing.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import by.a1.common.features.downloads.Downloadable

internal val NoOpContentItemAction: (Downloadable) -> Unit = {}
