/*
 * Wraps a single boolean telling whether an account PIN code was found valid, so that result can
 * travel through Parcel and be compared by value.
 */
package by.a1.common.cleanarchitecture.domain.model.user.account;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ModelParcelCreator;
import kotlin.jvm.internal.Intrinsics;

public final class AccountPinCodeValidity implements Parcelable {

    public static final Parcelable.Creator<AccountPinCodeValidity> CREATOR = new ModelParcelCreator(2);

    public final boolean valid;

    public AccountPinCodeValidity(boolean valid) {
        this.valid = valid;
    }

    public final boolean getValid() {
        return this.valid;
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
        if (!(obj instanceof AccountPinCodeValidity)) {
            return false;
        }
        return this.valid == ((AccountPinCodeValidity) obj).valid;
    }

    @Override
    public final int hashCode() {
        // Matches Boolean.hashCode: true gives 1231 and false gives 1237, so two instances with
        // the same flag always hash alike.
        return this.valid ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return "AccountPinCodeValidity(valid=" + this.valid + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The flag is the only payload, stored as 1 or 0; the matching CREATOR reads exactly one
        // int.
        dest.writeInt(this.valid ? 1 : 0);
    }
}
