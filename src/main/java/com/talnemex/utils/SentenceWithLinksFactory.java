package com.talnemex.utils;

import androidx.annotation.NonNull;

import by.a1.common.api.auth.config.AuthConfigItem;
import by.a1.common.api.auth.config.license.SentenceWithLinks;
import by.a1.common.configs.ConfigItem;
import by.a1.common.configs.ConfigRepository;
import com.talnemex.lib.R;

import toothpick.ktp.KTP;

/**
 * The sentences with links of the older sign-in and sign-up pages. The licence links come from the
 * auth config, the registration links from the config's main site.
 */
public class SentenceWithLinksFactory {

    private static final SentenceWithLinksFactory sInstance = new SentenceWithLinksFactory();

    public static SentenceWithLinksFactory getInstance() {
        return sInstance;
    }

    public SentenceWithLinks createSignInWhyRegisterSentence(@NonNull ConfigItem config) {
        return new SentenceWithLinks.Builder(R.string.sign_in_why_register_sentence)
                .addLink(R.string.why_register_link, config.getMainSiteUrl())
                .build();
    }

    /**
     * The user agreement fills the template's first argument and the privacy policy the second.
     */
    public SentenceWithLinks createSignInLicenseSentence(@NonNull ConfigItem config) {
        return createLicenseSentence(R.string.license_links_sign_in_v3);
    }

    public SentenceWithLinks createSignUpLicenseSentence(@NonNull ConfigItem config) {
        return createLicenseSentence(R.string.license_links_sign_up_v3);
    }

    private SentenceWithLinks createLicenseSentence(int templateRes) {
        AuthConfigItem authConfig = KTP.INSTANCE.openRootScope().getInstance(ConfigRepository.class).getAuthConfig();
        return new SentenceWithLinks.Builder(templateRes)
                .addLink(R.string.license_links_in_sentence_user_agreement, authConfig.getEulaPath())
                .addLink(R.string.license_links_in_sentence_privacy_policy, authConfig.getPrivacyPath())
                .build();
    }

    public SentenceWithLinks createSignUpFixlineRegistrationMessage(@NonNull ConfigItem config) {
        return new SentenceWithLinks.Builder(R.string.sign_up_fixline_registration_message)
                .addLink(R.string.fixline_registration_link, config.getMainSiteUrl())
                .build();
    }
}
