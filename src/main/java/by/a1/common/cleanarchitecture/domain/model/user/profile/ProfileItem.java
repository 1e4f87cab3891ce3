/*
 * Holds one user profile as an immutable value that can be filled from JSON fields, passed between
 * Android components as a Parcelable, and compared by value. The constructor is the one place that
 * derives the phone and display-name fields from name and username. Because of that, withCurrent
 * copies every stored field except current into a new instance and lets those two be recomputed
 * rather than copied. equals, hashCode, toString and the parcel layout cover only the eleven
 * constructor arguments; the two derived fields are left out because they follow from name and
 * username.
 */
package by.a1.common.cleanarchitecture.domain.model.user.profile;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.cleanarchitecture.domain.model.user.avatar.AvatarItem;
import by.a1.common.features.difflist.WithId;
import by.a1.common.users.profiles.items.ContentAgeRestriction;

import com.google.gson.annotations.SerializedName;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.velcom.R;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileItem implements Parcelable, WithId {

    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private final String name;
    @SerializedName("username")
    private final String username;
    @SerializedName("avatar")
    private final AvatarItem avatar;
    @SerializedName("isAccountCreator")
    private final boolean accountCreator;
    @SerializedName("isSetAsKid")
    private final boolean setAsKid;
    @SerializedName("isCurrent")
    private final boolean current;
    @SerializedName("isAdsEnabled")
    private final boolean adsEnabled;
    @SerializedName("trackingId")
    private final String trackingId;
    @SerializedName("switchCode")
    private final String switchCode;
    @SerializedName("ageRestriction")
    private final ContentAgeRestriction ageRestriction;
    /**
     * Not passed in but derived in the constructor: the username without its leading plus, or null
     * when the username is not a plus followed only by digits.
     */
    @SerializedName("phone")
    private final String phone;
    /**
     * Also derived in the constructor: the name unless it is null or blank, otherwise the
     * username, otherwise an empty string, so it is never null.
     */
    @SerializedName("nameOrUsername")
    private final String nameOrUsername;

    public final boolean isCurrent() {
        return this.current;
    }

    public final boolean isAccountCreator() {
        return this.accountCreator;
    }

    public final boolean isSetAsKid() {
        return this.setAsKid;
    }

    /**
     * A profile counts as restricted when it has an age restriction other than ADULT; a null
     * restriction never counts. With the resource flag that merges the kid flag into content
     * restrictions on, setAsKid is ignored and only a restricted profile that is not the account
     * creator is hidden. With it off, a profile is hidden when it is set as kid or restricted. For
     * example, an account creator with a non-adult restriction is hidden only when the flag is
     * off.
     */
    public final boolean isKidsHidden() {
        boolean restricted = this.ageRestriction != null && !isAdult();
        if (ApplicationBase.getInstance().getResources().getBoolean(R.bool.profile_editor_merge_kid_flag_with_content_restrictions)) {
            if (this.accountCreator || !restricted) {
                return false;
            }
        } else {
            if (!this.setAsKid && !restricted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new instance that differs from the given one only in current; phone and
     * nameOrUsername come out the same because the constructor recomputes them from the copied
     * name and username.
     */
    public static ProfileItem withCurrent(final ProfileItem profileItem, final boolean current) {
        final String id = profileItem.id;
        final String name = profileItem.name;
        final String username = profileItem.username;
        final AvatarItem avatar = profileItem.avatar;
        final boolean accountCreator = profileItem.accountCreator;
        final boolean setAsKid = profileItem.setAsKid;
        final boolean adsEnabled = profileItem.adsEnabled;
        final String trackingId = profileItem.trackingId;
        final String switchCode = profileItem.switchCode;
        final ContentAgeRestriction ageRestriction = profileItem.ageRestriction;
        Intrinsics.checkNotNullParameter(id, "id");
        return new ProfileItem(
                id,
                name,
                username,
                avatar,
                accountCreator,
                setAsKid,
                current,
                adsEnabled,
                trackingId,
                switchCode,
                ageRestriction);
    }

    public final String getName() {
        return this.name;
    }

    public final String getUsername() {
        return this.username;
    }

    public final AvatarItem getAvatar() {
        return this.avatar;
    }

    public final String getTrackingId() {
        return this.trackingId;
    }

    public final ContentAgeRestriction getAgeRestriction() {
        return this.ageRestriction;
    }

    /**
     * Builds an empty profile. id is the empty string because the main constructor requires a
     * non-null id; every other field is null or false, which leaves phone null and nameOrUsername
     * empty.
     */
    public ProfileItem() {
        this(
                "",
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                null,
                null,
                null);
    }

    public ProfileItem(
            final String id,
            final String name,
            final String username,
            final AvatarItem avatar,
            final boolean accountCreator,
            final boolean setAsKid,
            final boolean current,
            final boolean adsEnabled,
            final String trackingId,
            final String switchCode,
            final ContentAgeRestriction ageRestriction) {
        // id is the only argument checked here, and the check runs before any field is assigned.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
        this.username = username;
        this.avatar = avatar;
        this.accountCreator = accountCreator;
        this.setAsKid = setAsKid;
        this.current = current;
        this.adsEnabled = adsEnabled;
        this.trackingId = trackingId;
        this.switchCode = switchCode;
        this.ageRestriction = ageRestriction;
        // A username of the form "+<digits>" is taken as a phone number, stored without the "+".
        String phone = null;
        if (username != null) {
            String stringToCheckPhone;
            if (username.startsWith("+")) {
                String digits = StringsKt.removePrefix(username, "+");
                Pattern digitsPattern = Pattern.compile("\\d+");
                Intrinsics.checkNotNullExpressionValue(digitsPattern, "compile(...)");
                // matches() requires the whole remainder to be digits. "+12345" gives phone
                // "12345", while "+12 345" or a bare "+" give null; for a bare "+" the remainder
                // is empty, which \d+ rejects.
                if (digitsPattern.matcher(digits).matches()) {
                    stringToCheckPhone = username;
                } else {
                    stringToCheckPhone = null;
                }
            } else {
                stringToCheckPhone = null;
            }
            if (stringToCheckPhone != null) {
                phone = StringsKt.removePrefix(stringToCheckPhone, "+");
            }
        }
        this.phone = phone;

        // A whitespace-only name counts as missing: name "  " with username "user1" gives "user1",
        // and with both null the result is "".
        this.nameOrUsername =
                name == null || StringsKt.isBlank(name) ? (username == null ? "" : username) : name;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    /**
     * Only ADULT counts as adult; a null restriction returns false.
     */
    public final boolean isAdult() {
        return this.ageRestriction == ContentAgeRestriction.ADULT;
    }

    public final String getNameOrUsername() {
        return this.nameOrUsername;
    }

    /**
     * Combines the same eleven fields that equals compares, in the same order, multiplying by 31
     * at each step. Null fields add 0, and booleans add 1231 or 1237, the values Boolean.hashCode
     * uses. phone and nameOrUsername are left out, so objects that are equal still hash equally.
     */
    @Override
    public final int hashCode() {
        int ageRestrictionHash;
        int idHash = this.id.hashCode() * 31;
        String name = this.name;
        int nameHash = (idHash + (name == null ? 0 : name.hashCode())) * 31;
        String username = this.username;
        int usernameHash = (nameHash + (username == null ? 0 : username.hashCode())) * 31;
        AvatarItem avatarItem = this.avatar;
        int flagsHash = (((((((((usernameHash + (avatarItem == null ? 0 : avatarItem.hashCode())) * 31) + (this.accountCreator ? 1231 : 1237)) * 31) + (this.setAsKid ? 1231 : 1237)) * 31) + (this.current ? 1231 : 1237)) * 31) + (this.adsEnabled ? 1231 : 1237)) * 31;
        String trackingId = this.trackingId;
        int trackingIdHash = (flagsHash + (trackingId == null ? 0 : trackingId.hashCode())) * 31;
        String switchCode = this.switchCode;
        int switchCodeHash = (trackingIdHash + (switchCode == null ? 0 : switchCode.hashCode())) * 31;
        ContentAgeRestriction ageRestriction = this.ageRestriction;
        if (ageRestriction != null) {
            ageRestrictionHash = ageRestriction.hashCode();
        } else {
            ageRestrictionHash = 0;
        }
        return switchCodeHash + ageRestrictionHash;
    }

    /**
     * Stops at the first differing field. ageRestriction is compared by identity, which is enough
     * for enum constants; the derived fields are skipped, as in hashCode.
     */
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfileItem)) {
            return false;
        }
        final ProfileItem profileItem = (ProfileItem) other;
        if (!Intrinsics.areEqual(this.id, profileItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, profileItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, profileItem.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatar, profileItem.avatar)) {
            return false;
        }
        if (this.accountCreator != profileItem.accountCreator) {
            return false;
        }
        if (this.setAsKid != profileItem.setAsKid) {
            return false;
        }
        if (this.current != profileItem.current) {
            return false;
        }
        if (this.adsEnabled != profileItem.adsEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(this.trackingId, profileItem.trackingId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.switchCode, profileItem.switchCode)) {
            return false;
        }
        return this.ageRestriction == profileItem.ageRestriction;
    }

    @Override
    public final String toString() {
        final String id = this.id;
        final String name = this.name;
        final String username = this.username;
        final AvatarItem avatar = this.avatar;
        final boolean accountCreator = this.accountCreator;
        final boolean setAsKid = this.setAsKid;
        final boolean current = this.current;
        final boolean adsEnabled = this.adsEnabled;
        final String trackingId = this.trackingId;
        final String switchCode = this.switchCode;
        final ContentAgeRestriction ageRestriction = this.ageRestriction;
        // Labels the flags with their JSON names, such as isCurrent, and omits the derived phone
        // and nameOrUsername.
        final StringBuilder builder = new StringBuilder("ProfileItem(id=").append(id).append(", name=").append(name).append(", username=");
        builder.append(username);
        builder.append(", avatar=");
        builder.append(avatar);
        builder.append(", isAccountCreator=");
        builder.append(accountCreator).append(", isSetAsKid=").append(setAsKid).append(", isCurrent=");
        builder.append(current).append(", isAdsEnabled=").append(adsEnabled).append(", trackingId=");
        builder.append(trackingId).append(", switchCode=").append(switchCode).append(", ageRestriction=");
        builder.append(ageRestriction);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Fields go out in a fixed order: id, name, username, avatar, the four flags, trackingId,
     * switchCode, ageRestriction. Whatever reads the parcel must take them back in exactly this
     * order, so adding or reordering a field here needs the same change on the reading side.
     * Derived fields are not written.
     */
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.username);
        final AvatarItem avatar = this.avatar;
        // Each nullable object is preceded by an int marker, 0 for null and 1 for present, so the
        // reader knows whether data follows.
        if (avatar == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            avatar.writeToParcel(parcel, flags);
        }
        // Booleans are written as ints, 1 for true and 0 for false.
        parcel.writeInt(this.accountCreator ? 1 : 0);
        parcel.writeInt(this.setAsKid ? 1 : 0);
        parcel.writeInt(this.current ? 1 : 0);
        parcel.writeInt(this.adsEnabled ? 1 : 0);
        parcel.writeString(this.trackingId);
        parcel.writeString(this.switchCode);
        final ContentAgeRestriction ageRestriction = this.ageRestriction;
        if (ageRestriction == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The enum is written by its constant name, so renaming a constant changes what the
            // parcel holds.
            parcel.writeString(ageRestriction.name());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Android finds the parcel creator through this public static field, which must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<ProfileItem> CREATOR = new Parcelable.Creator<ProfileItem>() {
        @Override
        public ProfileItem createFromParcel(Parcel parcel) {
            return new ProfileItem(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readInt() == 0 ? null : AvatarItem.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readString(), parcel.readString(),
                    parcel.readInt() == 0 ? null : ContentAgeRestriction.valueOf(parcel.readString()));
        }

        @Override
        public ProfileItem[] newArray(int size) {
            return new ProfileItem[size];
        }
    };
}
