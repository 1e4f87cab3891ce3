/*
 * Immutable, parcelable value holding a region identifier, two IPTV capability flags, an IP
 * address and an integer timezone. The constructor rejects null strings, so equals, hashCode and
 * toString can read every field without null checks. Both equals and hashCode cover all five
 * fields, which keeps equal instances in agreement inside hashed collections. writeToParcel
 * flattens the fields in a fixed order, and the shared creator must read them back in that same
 * order.
 */
package by.a1.common.cleanarchitecture.domain.model.networkinfo;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MessageFormatter;
import unnamed.ModelParcelCreator;
import unnamed.ModelUtils;

public final class NetworkInfo implements Parcelable {

    public static final Parcelable.Creator<NetworkInfo> CREATOR = new ModelParcelCreator(2);

    public final String regionUid;
    public final boolean isIptvSupported;
    public final boolean multicastForIptvSupported;
    public final String ipAddress;
    public final int timezone;

    /**
     * Arguments arrive in a different order from the parcel layout: timezone comes first here but
     * is written last. Callers and the parcel reader must therefore match fields by name, not by
     * position.
     */
    public NetworkInfo(int timezone, String regionUid, String ipAddress, boolean isIptvSupported, boolean multicastForIptvSupported) {
        Intrinsics.checkNotNullParameter(regionUid, "regionUid");
        Intrinsics.checkNotNullParameter(ipAddress, "ipAddress");
        this.regionUid = regionUid;
        this.isIptvSupported = isIptvSupported;
        this.multicastForIptvSupported = multicastForIptvSupported;
        this.ipAddress = ipAddress;
        this.timezone = timezone;
    }

    public final boolean isIptvSupported() {
        return this.isIptvSupported;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkInfo)) {
            return false;
        }
        NetworkInfo networkInfo = (NetworkInfo) obj;
        if (!Intrinsics.areEqual(this.regionUid, networkInfo.regionUid)) {
            return false;
        }
        if (this.isIptvSupported != networkInfo.isIptvSupported) {
            return false;
        }
        if (this.multicastForIptvSupported != networkInfo.multicastForIptvSupported) {
            return false;
        }
        return Intrinsics.areEqual(this.ipAddress, networkInfo.ipAddress) && this.timezone == networkInfo.timezone;
    }

    @Override
    public final int hashCode() {
        // Folds the fields left to right with multiplier 31, using Boolean's hash values 1231 for
        // true and 1237 for false. For example, with regionUid hash h, IPTV on and multicast off,
        // the prefix is ((h*31+1231)*31+1237)*31. ModelUtils.addHash then combines that prefix
        // with ipAddress, and timezone is added at the end without further scaling.
        return ModelUtils.addHash(((((this.regionUid.hashCode() * 31) + (this.isIptvSupported ? 1231 : 1237)) * 31) + (this.multicastForIptvSupported ? 1231 : 1237)) * 31, 31, this.ipAddress) + this.timezone;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkInfo(regionUid=");
        sb.append(this.regionUid);
        sb.append(", isIptvSupported=");
        sb.append(this.isIptvSupported);
        sb.append(", multicastForIptvSupported=");
        sb.append(this.multicastForIptvSupported);
        sb.append(", ipAddress=");
        sb.append(this.ipAddress);
        sb.append(", timezone=");
        return MessageFormatter.appendAndClose(this.timezone, ")", sb);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.regionUid);
        // Each boolean takes one int slot, written as 1 for true and 0 for false, between the two
        // strings.
        parcel.writeInt(this.isIptvSupported ? 1 : 0);
        parcel.writeInt(this.multicastForIptvSupported ? 1 : 0);
        parcel.writeString(this.ipAddress);
        parcel.writeInt(this.timezone);
    }
}
