/*
 * After the base onCreate, registers a VelcomSentenceWithLinksFactory through useInstance.
 */
package com.talnemex.velcom

import by.a1.common.TvApplication
import by.a1.common.api.auth.config.license.SentenceWithLinksFactory

open class VelcomTvApplication : TvApplication() {

    override fun onCreate() {
        super.onCreate()
        SentenceWithLinksFactory.useInstance(VelcomSentenceWithLinksFactory())
    }
}
