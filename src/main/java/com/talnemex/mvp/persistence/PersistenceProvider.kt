/*
 * Exposes a PresentersPersistence store, implemented here by PersistenceProviderViewModel.
 */
package com.talnemex.mvp.persistence

interface PersistenceProvider {
    val persistence: PresentersPersistence
}
