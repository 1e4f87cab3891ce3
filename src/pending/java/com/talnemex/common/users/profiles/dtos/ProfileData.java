/*
 * Holds one user profile as serializable data exposed only through getters; the class declares no
 * setters and no constructor, so every field keeps its default of null or false unless set by some
 * means outside these methods, such as Java deserialization.
 */
package com.talnemex.common.users.profiles.dtos;

import metadata.ProfileMetadata;

import java.io.Serializable;

public class ProfileData implements Serializable {
    private String id;
    private String username;
    private String name;
    private AvatarData avatar;
    private boolean ads;
    private ProfileMetadata metadata;
    private boolean kids;
    /**
     * Kept as a raw string; nothing here parses its format.
     */
    private String allowed_content;
    private String tracking_id;
    /**
     * The underscored field names differ from their camelCase getters, so a rename must touch
     * both.
     */
    private boolean account_creator;


    public boolean isAds() {
        return ads;
    }

    public boolean isAccountCreator() {
        return account_creator;
    }

    public String getTrackingId() {
        return tracking_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAllowedContent() {
        return allowed_content;
    }

    public ProfileMetadata getMetadata() {
        return null;
    }

    public AvatarData getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isKids() {
        return kids;
    }
}
