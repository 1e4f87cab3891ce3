/*
 * Builds the sign-in license sentence with two links: the user agreement points to the config's
 * privacy path, and the legal terms point to its EULA path.
 */
package com.talnemex.velcom

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.api.auth.config.license.SentenceWithLinksFactory
import by.a1.common.configs.ConfigItem

class VelcomSentenceWithLinksFactory : SentenceWithLinksFactory() {

    override fun createSignInLicenseSentence(config: ConfigItem): SentenceWithLinks =
            SentenceWithLinks.Builder(R.string.license_links_sign_in_v3)
                    .addLink(R.string.license_links_in_sentence_user_agreement, config.privacyPath)
                    .addLink(R.string.license_links_in_sentence_legal_terms, config.eulaPath)
                    .build()
}
