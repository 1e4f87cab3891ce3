/*
 * Holds one user's account profile as an immutable value: contact and address strings, a login and
 * a user name, parental-control and PIN flags, a tag and a client flag. Each field carries a
 * SerializedName annotation repeating its own name. The class can be passed between Android components through
 * Parcel. equals, hashCode and toString all cover the twelve fields in declaration order. The
 * no-argument constructor yields an empty account whose strings are null and whose tag is
 * UNDEFINED, and that non-null tag is what hashCode and writeToParcel depend on.
 */
package by.a1.common.cleanarchitecture.domain.model.user.account;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.users.profiles.items.ProfileItemTag;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AccountItem implements Parcelable {

    /**
     * Rebuilds instances on the receiving side of a Parcel, so whatever it reads must follow the
     * exact field order that writeToParcel uses.
     */
    public static final Parcelable.Creator<AccountItem> CREATOR = new Parcelable.Creator<AccountItem>() {
        @Override
        public AccountItem createFromParcel(Parcel parcel) {
            return new AccountItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readInt() != 0, ProfileItemTag.valueOf(parcel.readString()),
                    parcel.readInt() != 0);
        }

        @Override
        public AccountItem[] newArray(int size) {
            return new AccountItem[size];
        }
    };
    @SerializedName("email")
    private final String email;
    @SerializedName("iptvLogin")
    private final String iptvLogin;
    @SerializedName("country")
    private final String country;
    @SerializedName("postcode")
    private final String postcode;
    @SerializedName("street")
    private final String street;
    @SerializedName("city")
    private final String city;
    @SerializedName("username")
    private final String username;
    @SerializedName("parentalControlEnabled")
    private final boolean parentalControlEnabled;
    @SerializedName("pinEnabled")
    private final boolean pinEnabled;
    @SerializedName("parentalControlChangeSupported")
    private final boolean parentalControlChangeSupported;
    @SerializedName("tag")
    private final ProfileItemTag tag;
    @SerializedName("isClient")
    private final boolean isClient;

    /**
     * Any of the seven strings may be null, and equals, hashCode and writeToParcel all accept null
     * strings. tag, however, is dereferenced later by hashCode and writeToParcel, so a real value
     * must be supplied.
     */
    public AccountItem(String email, String iptvLogin, String country, String postcode, String street,
                       String city, String username, boolean parentalControlEnabled, boolean pinEnabled,
                       boolean parentalControlChangeSupported, ProfileItemTag tag, boolean isClient) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.email = email;
        this.iptvLogin = iptvLogin;
        this.country = country;
        this.postcode = postcode;
        this.street = street;
        this.city = city;
        this.username = username;
        this.parentalControlEnabled = parentalControlEnabled;
        this.pinEnabled = pinEnabled;
        this.parentalControlChangeSupported = parentalControlChangeSupported;
        this.tag = tag;
        this.isClient = isClient;
    }

    public final String getIptvLogin() {
        return this.iptvLogin;
    }

    public final boolean getParentalControlEnabled() {
        return this.parentalControlEnabled;
    }

    public final boolean getPinEnabled() {
        return this.pinEnabled;
    }

    public final ProfileItemTag getTag() {
        return this.tag;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are flattened, so no content flags are reported.
        return 0;
    }

    public final String getUsername() {
        return this.username;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fast path for the same instance. Otherwise every field must match; they are checked in
        // declaration order and the method returns false at the first difference.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountItem)) {
            return false;
        }
        AccountItem accountItem = (AccountItem) obj;
        if (!Intrinsics.areEqual(this.email, accountItem.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iptvLogin, accountItem.iptvLogin)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.country, accountItem.country)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.postcode, accountItem.postcode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.street, accountItem.street)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.city, accountItem.city)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, accountItem.username)) {
            return false;
        }
        if (this.parentalControlEnabled != accountItem.parentalControlEnabled) {
            return false;
        }
        if (this.pinEnabled != accountItem.pinEnabled) {
            return false;
        }
        if (this.parentalControlChangeSupported != accountItem.parentalControlChangeSupported) {
            return false;
        }
        // tag is compared by reference rather than through equals.
        if (this.tag != accountItem.tag) {
            return false;
        }
        return this.isClient == accountItem.isClient;
    }

    public final boolean getIsClient() {
        return this.isClient;
    }

    @Override
    public final int hashCode() {
        String email = this.email;
        // Standard 31-multiplier fold in field order, where a null string adds 0. For the empty
        // account from the no-argument constructor, hash1 through hash6 are all 0 and each false
        // flag adds 1237 before the next multiplication.
        int hash1 = (email == null ? 0 : email.hashCode()) * 31;
        String iptvLogin = this.iptvLogin;
        int hash2 = (hash1 + (iptvLogin == null ? 0 : iptvLogin.hashCode())) * 31;
        String country = this.country;
        int hash3 = (hash2 + (country == null ? 0 : country.hashCode())) * 31;
        String postcode = this.postcode;
        int hash4 = (hash3 + (postcode == null ? 0 : postcode.hashCode())) * 31;
        String street = this.street;
        int hash5 = (hash4 + (street == null ? 0 : street.hashCode())) * 31;
        String city = this.city;
        int hash6 = (hash5 + (city == null ? 0 : city.hashCode())) * 31;
        String username = this.username;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
        // hashes as a boxed Boolean would.
        int hash7 = ((((hash6 + (username != null ? username.hashCode() : 0)) * 31
                + (this.parentalControlEnabled ? 1231 : 1237)) * 31
                + (this.pinEnabled ? 1231 : 1237)) * 31
                + (this.parentalControlChangeSupported ? 1231 : 1237)) * 31;
        // tag is used here without the null check the strings get, unlike every other reference
        // field.
        return (this.tag.hashCode() + hash7) * 31 + (this.isClient ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        String email = this.email;
        String iptvLogin = this.iptvLogin;
        String country = this.country;
        String postcode = this.postcode;
        String street = this.street;
        String city = this.city;
        String username = this.username;
        boolean parentalControlEnabled = this.parentalControlEnabled;
        boolean pinEnabled = this.pinEnabled;
        boolean parentalControlChangeSupported = this.parentalControlChangeSupported;
        ProfileItemTag tag = this.tag;
        boolean isClient = this.isClient;
        // Each helper call ends with the label for the value that the next call or append
        // supplies. Adding or reordering a field therefore means moving both the label and its
        // value together.
        StringBuilder builder = new StringBuilder("AccountItem(email=").append(email).append(", iptvLogin=").append(iptvLogin).append(", country=");
        builder.append(country).append(", postcode=").append(postcode).append(", street=");
        builder.append(street).append(", city=").append(city).append(", username=");
        builder.append(username);
        builder.append(", parentalControlEnabled=");
        builder.append(parentalControlEnabled);
        builder.append(", pinEnabled=");
        builder.append(pinEnabled).append(", parentalControlChangeSupported=").append(parentalControlChangeSupported).append(", tag=");
        builder.append(tag);
        builder.append(", isClient=");
        builder.append(isClient);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // Fields are written in declaration order. Booleans go out as the ints 1 or 0, and a null
        // string is accepted by writeString and read back as null.
        dest.writeString(this.email);
        dest.writeString(this.iptvLogin);
        dest.writeString(this.country);
        dest.writeString(this.postcode);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.username);
        dest.writeInt(this.parentalControlEnabled ? 1 : 0);
        dest.writeInt(this.pinEnabled ? 1 : 0);
        dest.writeInt(this.parentalControlChangeSupported ? 1 : 0);
        // tag goes by its constant name between parentalControlChangeSupported and isClient.
        dest.writeString(this.tag.name());
        dest.writeInt(this.isClient ? 1 : 0);
    }

    /**
     * Default empty account: all strings null, all flags false and tag UNDEFINED. Any two
     * instances built this way are equal and share one hash.
     */
    public AccountItem() {
        this(null, null, null, null, null, null, null, false, false, false, ProfileItemTag.UNDEFINED, false);
    }
}
