/*
 * Screens or moments at which external ads may be requested.
 */
package com.talnemex.advertisement

enum class AdsPlace {
    ContentDetails,
    CollectionDetails,
    RootPage,
    EndPlayback
}
