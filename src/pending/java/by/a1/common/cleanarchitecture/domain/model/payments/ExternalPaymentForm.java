/*
 * Immutable, parcelable value describing a payment form reached by URL, tied to a plan and a
 * username, plus a flag for opening it in an external browser. The constructor checks all three
 * strings for null, which lets hashCode call url.hashCode() directly. Equality and hashing cover
 * all four fields. writeToParcel writes them in declaration order, and the shared creator reads
 * them back in that order.
 */
package by.a1.common.cleanarchitecture.domain.model.payments;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ModelUtils;
import unnamed.PaymentParcelCreator;

public final class ExternalPaymentForm implements Parcelable {

    public static final Parcelable.Creator<ExternalPaymentForm> CREATOR = new PaymentParcelCreator(7);

    public final String url;
    public final String planId;
    public final String username;
    public final boolean externalBrowser;

    public ExternalPaymentForm(String url, String planId, String username, boolean externalBrowser) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(planId, "planId");
        Intrinsics.checkNotNullParameter(username, "username");
        this.url = url;
        this.planId = planId;
        this.username = username;
        this.externalBrowser = externalBrowser;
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
        if (!(obj instanceof ExternalPaymentForm)) {
            return false;
        }
        ExternalPaymentForm externalPaymentForm = (ExternalPaymentForm) obj;
        if (!Intrinsics.areEqual(this.url, externalPaymentForm.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.planId, externalPaymentForm.planId)) {
            return false;
        }
        return Intrinsics.areEqual(this.username, externalPaymentForm.username) && this.externalBrowser == externalPaymentForm.externalBrowser;
    }

    @Override
    public final int hashCode() {
        // The url hash times 31 seeds the chain. ModelUtils.addHash folds in planId and then
        // username with multiplier 31. The flag then adds Boolean's 1231 for true or 1237 for
        // false, with no final multiply.
        return ModelUtils.addHash(ModelUtils.addHash(this.url.hashCode() * 31, 31, this.planId), 31, this.username) + (this.externalBrowser ? 1231 : 1237);
    }

    public final String toString() {
        return ModelUtils.newBuilder("ExternalPaymentForm(url=", this.url, ", planId=", this.planId, ", username=").append(this.username)
                .append(", externalBrowser=").append(this.externalBrowser).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.url);
        parcel.writeString(this.planId);
        parcel.writeString(this.username);
        // The flag goes last as an int, 1 or 0, so a reader must take all three strings before it.
        parcel.writeInt(this.externalBrowser ? 1 : 0);
    }
}
