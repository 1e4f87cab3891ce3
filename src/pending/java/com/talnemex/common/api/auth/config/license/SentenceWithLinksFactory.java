/*
 * Holds one shared factory instance, created when the class loads, which assembles the EULA
 * sentence from an auth config. The template's first placeholder receives the EULA link and its
 * second receives the privacy link.
 */
package com.talnemex.common.api.auth.config.license;

import com.talnemex.common.api.auth.config.AuthConfigItem;
import com.talnemex.common.StringRes;

public class SentenceWithLinksFactory {
    private static SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    public SentenceWithLinks createEulaToWatchSentence(AuthConfigItem config) {
        // The config must be non-null, because both paths are read from it while the sentence is
        // being built.
        return new SentenceWithLinks.Builder(StringRes.eulaToWatchSentence)
                .addLink(StringRes.eulaLinkText, config.getEulaPath())
                .addLink(StringRes.privacyLinkText, config.getPrivacyPath()).build();
    }
}
