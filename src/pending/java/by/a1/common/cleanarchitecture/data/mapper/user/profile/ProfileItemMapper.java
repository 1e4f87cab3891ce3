/*
 * Converts a nullable ProfileResponse into a ProfileItem, replacing every missing field with a
 * neutral default so the result holds no null strings or flags. toProfileItem reads each field
 * behind its own null check on the response. It looks up the age restriction among the
 * AgeRestriction values, prefixes digit-only usernames and hands the avatar to AvatarItemMapper.
 * The injected mappers and the pattern are final and set once in the constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.profile;

import by.a1.common.cleanarchitecture.data.mapper.user.avatar.AvatarItemMapper;
import by.a1.common.cleanarchitecture.data.model.user.avatar.AvatarResponse;
import by.a1.common.cleanarchitecture.data.model.user.profile.ProfileMetadataResponse;
import by.a1.common.cleanarchitecture.data.model.user.profile.ProfileResponse;
import by.a1.common.cleanarchitecture.domain.model.user.avatar.AvatarItem;
import by.a1.common.cleanarchitecture.domain.model.user.profile.ProfileItem;
import by.a1.common.users.profiles.dtos.ProfileMetadata;

import java.util.Objects;

import toothpick.InjectConstructor;

import unnamed.AgeRestriction;
import unnamed.c57;
import kotlin.text.StringsKt;

/**
 * Maps given responses to profile item.
 */
@InjectConstructor
public final class ProfileItemMapper {
    public final ProfileMetadataMapper profileMetadataMapper;
    public final AvatarItemMapper avatarItemMapper;
    /**
     * Built once from the regex \\d+ and reused for every username check in toProfileItem.
     */
    public final c57 digitsPattern;

    /**
     * @param profileMetadataMapper Mapper of profile metadata
     * @param avatarItemMapper      Mapper of avatar item
     */
    public ProfileItemMapper(ProfileMetadataMapper profileMetadataMapper, AvatarItemMapper avatarItemMapper) {
        this.profileMetadataMapper = profileMetadataMapper;
        this.avatarItemMapper = avatarItemMapper;
        digitsPattern = new c57("\\d+");
    }

    /**
     * Accepts null: every field then takes its default (empty strings, false flags, ADULT
     * restriction) and the avatar mapper receives null.
     */
    public final ProfileItem toProfileItem(ProfileResponse profileResponse) {
        Boolean accountCreator = profileResponse != null ? profileResponse.isAccountCreator() : null;
        // A missing flag counts as false, so a response without isAccountCreator is treated as an
        // ordinary profile.
        boolean isAccountCreator = accountCreator != null ? accountCreator : false;
        Boolean kids = profileResponse != null ? profileResponse.isKids() : null;
        boolean kidsValue = kids != null ? kids : false;

        String allowedContent = profileResponse != null ? profileResponse.getAllowedContent() : null;
        if (allowedContent == null) {
            // Null becomes an empty string before the lookup, so the comparison is always made
            // against a string value.
            allowedContent = "";
        }
        AgeRestriction ageRestriction = null;
        // Linear scan over all AgeRestriction values; the first entry whose value equals
        // allowedContent wins.
        for (AgeRestriction entry : AgeRestriction.values()) {
            if (Objects.equals(entry.getValue(), allowedContent)) {
                ageRestriction = entry;
                break;
            }
        }
        // Any allowedContent that matches no entry's value, such as an unknown server value, falls
        // back to ADULT rather than failing.
        if (ageRestriction == null) {
            ageRestriction = AgeRestriction.ADULT;
        }

        String id = profileResponse != null ? profileResponse.getId() : null;
        if (id == null) {
            id = "";
        }
        String name = profileResponse != null ? profileResponse.getName() : null;
        if (name == null) {
            name = "";
        }
        String username = profileResponse != null ? profileResponse.getUsername() : null;
        if (username == null) {
            username = "";
        }
        // Digit-only usernames are phone numbers and get a leading plus
        if (!e88.j1(username, '+') && digitsPattern.d(username)) {
            username = "+".concat(username);
        }
        AvatarResponse avatarResponse = profileResponse != null ? profileResponse.getAvatar() : null;
        // The avatar mapper is called even when no avatar is present, so it decides how a null
        // AvatarResponse is represented.
        AvatarItem avatarItem = avatarItemMapper.toAvatarItem(avatarResponse);
        // An account creator is never marked as a kids profile: kids=true with
        // isAccountCreator=true gives false, while kids=true alone gives true.
        boolean isKids = kidsValue && !isAccountCreator;

        // Ads stay disabled unless the response explicitly reports true.
        boolean adsEnabled = false;
        if (profileResponse != null) {
            Boolean adsEnabledValue = profileResponse.isAdsEnabled();
            if (adsEnabledValue != null) {
                adsEnabled = adsEnabledValue;
            }
        }
        String trackingId = profileResponse != null ? profileResponse.getTrackingId() : null;
        if (trackingId == null) {
            trackingId = "";
        }

        ProfileMetadataResponse metadata = profileResponse != null ? profileResponse.getMetadata() : null;
        // The switch code is read through the nested metadata object, so a missing response and
        // missing metadata both yield an empty code.
        String profileSwitchCode = metadata != null ? metadata.getProfileSwitchCode() : null;
        if (profileSwitchCode == null) {
            profileSwitchCode = "";
        }
        new ProfileMetadata(profileSwitchCode);

        // Argument order must match the ProfileItem constructor; the seventh argument is always
        // false here.
        return new ProfileItem(
                id,
                name,
                username,
                avatarItem,
                isAccountCreator,
                isKids,
                false,
                adsEnabled,
                trackingId,
                profileSwitchCode,
                ageRestriction
        );
    }
}
