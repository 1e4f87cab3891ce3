/*
 * Carries an optional product and an optional subscription as a Parcelable by writing both with
 * Java serialization and rebuilding them in the same order.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem

class SubscriptionScreenDto(
    val product: Purchasable.Product? = null,
    val subscription: SubscriptionItem? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Order matters: createFromParcel reads product first and subscription second, so changing
     * either side swaps the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(product)
        dest.writeSerializable(subscription)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionScreenDto> {
        override fun createFromParcel(parcel: Parcel): SubscriptionScreenDto {
            // A null written above reads back as null, which the nullable cast accepts.
            val product = parcel.readSerializable() as Purchasable.Product?
            val subscription = parcel.readSerializable() as SubscriptionItem?
            return SubscriptionScreenDto(product, subscription)
        }

        override fun newArray(size: Int): Array<SubscriptionScreenDto?> = arrayOfNulls(size)
    }
}
