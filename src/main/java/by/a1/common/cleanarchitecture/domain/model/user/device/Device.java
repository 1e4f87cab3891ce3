/*
 * Describes one client device as a Parcelable value: its identifiers, push token, hardware and OS
 * details, market, DeviceType, referrer, ifa, remote support and an optional icon resource. The
 * static copy builds a clone in which a bit mask chooses, for deviceId, type and ifa, between the
 * source's value and a replacement, while every other field is carried over. equals, hashCode and
 * toString cover all thirteen fields. writeToParcel flattens them in declaration order, with type
 * written by name and iconRes written behind a presence flag.
 */
package by.a1.common.cleanarchitecture.domain.model.user.device;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.api.auth.device.DeviceType;

import kotlin.jvm.internal.Intrinsics;

public final class Device implements Parcelable {

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel parcel) {
            return new Device(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    DeviceType.valueOf(parcel.readString()), parcel.readString(), parcel.readString(),
                    parcel.readInt() != 0, parcel.readInt() == 0 ? null : parcel.readInt());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public final String id;
    public final String deviceId;
    public final String pushToken;
    public final String model;
    public final String osVersion;
    public final String osName;
    public final String vendor;
    public final String market;
    public final DeviceType type;
    public final String referrer;
    public final String ifa;
    public final boolean remoteSupported;
    /**
     * Optional field. Through the parcel a null is kept distinct from every value by a leading
     * presence flag.
     */
    public final Integer iconRes;

    /**
     * pushToken and iconRes are the only two parameters not null-checked alongside the others.
     */
    public Device(String id, String deviceId, String pushToken, String model,
                  String osVersion, String osName, String vendor, String market,
                  DeviceType type, String referrer, String ifa, boolean remoteSupported, Integer iconRes) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(osName, "osName");
        Intrinsics.checkNotNullParameter(vendor, "vendor");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(ifa, "ifa");
        this.id = id;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.model = model;
        this.osVersion = osVersion;
        this.osName = osName;
        this.vendor = vendor;
        this.market = market;
        this.type = type;
        this.referrer = referrer;
        this.ifa = ifa;
        this.remoteSupported = remoteSupported;
        this.iconRes = iconRes;
    }

    // A set bit in mask keeps the device's own value for that property.
    public static Device copy(Device device, String newDeviceId, String newIfa, int mask) {
        // Replacement used for type when bit 256 is clear, so the copy becomes ANDROIDTV whatever
        // the source's type was.
        DeviceType type = DeviceType.ANDROIDTV;
        String id = device.id;
        // Bit 2 controls deviceId, bit 256 controls type and bit 1024 controls ifa; no other bit
        // is read. Example: mask 2 keeps deviceId, forces type to ANDROIDTV and takes newIfa. Mask
        // 1282 (2 + 256 + 1024) reproduces the source whatever the string arguments are.
        if ((mask & 2) != 0) {
            newDeviceId = device.deviceId;
        }
        String deviceId = newDeviceId;
        // All remaining fields, including id, are always taken from the source device.
        String pushToken = device.pushToken;
        String model = device.model;
        String osVersion = device.osVersion;
        String osName = device.osName;
        String vendor = device.vendor;
        String market = device.market;
        DeviceType resolvedType = (mask & 256) != 0 ? device.type : type;
        String referrer = device.referrer;
        String ifa = (mask & 1024) != 0 ? device.ifa : newIfa;
        boolean remoteSupported = device.remoteSupported;
        Integer iconRes = device.iconRes;
        device.getClass();
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        Intrinsics.checkNotNullParameter(osName, "osName");
        Intrinsics.checkNotNullParameter(vendor, "vendor");
        Intrinsics.checkNotNullParameter(market, "market");
        Intrinsics.checkNotNullParameter(resolvedType, "type");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(ifa, "ifa");
        // A new instance is returned, and the source keeps its own values.
        return new Device(id, deviceId, pushToken, model, osVersion, osName, vendor, market, resolvedType, referrer, ifa, remoteSupported, iconRes);
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getModel() {
        return this.model;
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
        if (!(obj instanceof Device)) {
            return false;
        }
        Device device = (Device) obj;
        // Fields are compared in declaration order, with type compared by reference and iconRes
        // through Intrinsics.areEqual like the strings.
        if (!Intrinsics.areEqual(this.id, device.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deviceId, device.deviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pushToken, device.pushToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.model, device.model)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.osVersion, device.osVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.osName, device.osName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vendor, device.vendor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.market, device.market)) {
            return false;
        }
        if (this.type != device.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.referrer, device.referrer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ifa, device.ifa)) {
            return false;
        }
        if (this.remoteSupported != device.remoteSupported) {
            return false;
        }
        return Intrinsics.areEqual(this.iconRes, device.iconRes);
    }

    @Override
    public final int hashCode() {
        // The fold follows the same field order as equals, starting from id.hashCode() * 31.
        // pushToken and iconRes are folded inline with 0 for null, and type adds its own hashCode.
        // Changing the order changes every hash value.
        int hash1 = (this.id.hashCode() * 31 + this.deviceId.hashCode()) * 31;
        String pushToken = this.pushToken;
        int hash2 = ((((((hash1 + (pushToken == null ? 0 : pushToken.hashCode())) * 31 + this.model.hashCode()) * 31
                + this.osVersion.hashCode()) * 31 + this.osName.hashCode()) * 31 + this.vendor.hashCode()) * 31
                + this.market.hashCode()) * 31;
        int hash3 = ((((this.type.hashCode() + hash2) * 31 + this.referrer.hashCode()) * 31 + this.ifa.hashCode()) * 31
                + (this.remoteSupported ? 1231 : 1237)) * 31;
        Integer iconRes = this.iconRes;
        return hash3 + (iconRes != null ? iconRes.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String id = this.id;
        String deviceId = this.deviceId;
        String pushToken = this.pushToken;
        String model = this.model;
        String osVersion = this.osVersion;
        String osName = this.osName;
        String vendor = this.vendor;
        String market = this.market;
        DeviceType type = this.type;
        String referrer = this.referrer;
        String ifa = this.ifa;
        boolean remoteSupported = this.remoteSupported;
        Integer iconRes = this.iconRes;
        // Each helper call ends with the label for the value that the next call or append
        // supplies, so a field and its label must move together.
        StringBuilder builder = new StringBuilder("Device(id=").append(id).append(", deviceId=").append(deviceId).append(", pushToken=");
        builder.append(pushToken).append(", model=").append(model).append(", osVersion=");
        builder.append(osVersion).append(", osName=").append(osName).append(", vendor=");
        builder.append(vendor).append(", market=").append(market).append(", type=");
        builder.append(type);
        builder.append(", referrer=");
        builder.append(referrer);
        builder.append(", ifa=");
        builder.append(ifa);
        builder.append(", remoteSupported=");
        builder.append(remoteSupported);
        builder.append(", iconRes=");
        builder.append(iconRes);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.deviceId);
        dest.writeString(this.pushToken);
        dest.writeString(this.model);
        dest.writeString(this.osVersion);
        dest.writeString(this.osName);
        dest.writeString(this.vendor);
        dest.writeString(this.market);
        // type travels as its enum constant name, so a reader can restore it only if that name
        // still matches a DeviceType constant.
        dest.writeString(this.type.name());
        dest.writeString(this.referrer);
        dest.writeString(this.ifa);
        dest.writeInt(this.remoteSupported ? 1 : 0);
        Integer iconRes = this.iconRes;
        // The presence flag is 0 for null, or 1 followed by the value, so the reader knows whether
        // another int follows.
        if (iconRes == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(iconRes);
        }
    }
}
