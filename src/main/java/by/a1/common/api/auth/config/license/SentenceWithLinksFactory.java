/*
 * Creates the license sentence from an auth config: the eula_to_watch_sentence template gets two
 * anchors, the EULA path first and the privacy path second. Each link uses one resource for both
 * its in-sentence text and its title. getMetaDescription() must be non-null.
 */
package by.a1.common.api.auth.config.license;

import androidx.annotation.NonNull;

import by.a1.common.R;
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem;

public class SentenceWithLinksFactory {

    private static final SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    public SentenceWithLinks createEulaToWatchSentence(@NonNull AuthConfigItem eulaConfig) {
        return new SentenceWithLinks.Builder(R.string.eula_to_watch_sentence)
                .addLink(R.string.eula_link, eulaConfig.getMetaDescription().getEulaPath())
                .addLink(R.string.policy_link, eulaConfig.getMetaDescription().getPrivacyPath())
                .build();
    }
}
