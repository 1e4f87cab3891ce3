/*
 * Pairs a Device with a user-facing name under its own id, exposing that id through WithId
 * and travelling as a Parcelable. Equality and hashing delegate to Device for the nested part, so
 * two instances match only if their whole Device records match as well.
 */
package by.a1.common.cleanarchitecture.domain.model.user.device;

import android.os.Parcel;
import android.os.Parcelable;

import by.a1.common.features.difflist.WithId;

import kotlin.jvm.internal.Intrinsics;

public final class UserDevice implements WithId, Parcelable {

    public static final Parcelable.Creator<UserDevice> CREATOR = new Parcelable.Creator<UserDevice>() {
        @Override
        public UserDevice createFromParcel(Parcel parcel) {
            return new UserDevice(parcel.readString(), Device.CREATOR.createFromParcel(parcel), parcel.readString());
        }

        @Override
        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }
    };

    public final String id;
    public final Device device;
    public final String name;

    /**
     * All three arguments are null-checked, and hashCode and writeToParcel then dereference each
     * of them without further checks.
     */
    public UserDevice(String id, Device device, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.device = device;
        this.name = name;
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
        if (!(obj instanceof UserDevice)) {
            return false;
        }
        UserDevice userDevice = (UserDevice) obj;
        if (!Intrinsics.areEqual(this.id, userDevice.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.device, userDevice.device)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, userDevice.name);
    }

    @Override
    // WithId
    public final String getId() {
        return this.id;
    }

    @Override
    public final int hashCode() {
        // The same 31-multiplier fold as the other models, in the order id, device, name:
        // (id.hashCode() * 31 + device.hashCode()) * 31 + name.hashCode().
        return this.name.hashCode() + ((this.device.hashCode() + (this.id.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UserDevice(id=");
        sb.append(this.id);
        sb.append(", device=");
        sb.append(this.device);
        sb.append(", name=");
        return sb.append(this.name).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        // The Device is flattened inline between id and name, so the reader must consume a full
        // Device, including its optional iconRes, before reading name.
        this.device.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }
}
