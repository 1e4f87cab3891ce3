/*
 * Holds one blackout window for a channel: start and end values, flags saying whether catch-up and
 * live viewing are allowed, and an optional message. It travels between Android components as a
 * Parcelable. Equality and hashing cover all six fields. writeToParcel emits the fields in
 * declaration order so the shared CREATOR can rebuild an instance field by field.
 */
package by.a1.common.cleanarchitecture.domain.model.content.channels.blackouts;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MessageFormatter;
import unnamed.ParcelCreator;
import unnamed.StringBuilders;

public final class ShortBlackoutItem implements Parcelable {

    public static final Parcelable.Creator<ShortBlackoutItem> CREATOR = new ParcelCreator(17);

    /**
     * Начало блэкаута
     */
    public final long startAt;

    /**
     * Конец блэкаута
     */
    public final long endAt;

    /**
     * Возможно ли просмотр каталогового элемента
     */
    public final boolean catchupAvailable;

    /**
     * Сообщение при недоступности канал на текущий момент
     */
    public final String message;

    /**
     * Возможно ли просмотр трансляции
     */
    public final boolean liveAvailable;

    /**
     * ID канала
     */
    public final String channelId;

    public ShortBlackoutItem(
            long startAt,
            long endAt,
            boolean catchupAvailable,
            String message,
            boolean liveAvailable,
            String channelId
    ) {
        // Only channelId goes through the check, while message may be null, which is why hashCode
        // null-guards message but calls channelId.hashCode() directly.
        Intrinsics.checkNotNullParameter(channelId, "channelId");
        this.startAt = startAt;
        this.endAt = endAt;
        this.catchupAvailable = catchupAvailable;
        this.message = message;
        this.liveAvailable = liveAvailable;
        this.channelId = channelId;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShortBlackoutItem)) {
            return false;
        }
        ShortBlackoutItem shortBlackoutItem = (ShortBlackoutItem) obj;
        // Fields are compared in declaration order, primitives with != and the two strings through
        // areEqual, and the first mismatch returns false.
        if (this.startAt != shortBlackoutItem.startAt) {
            return false;
        }
        if (this.endAt != shortBlackoutItem.endAt) {
            return false;
        }
        if (this.catchupAvailable != shortBlackoutItem.catchupAvailable) {
            return false;
        }

        if (!Intrinsics.areEqual(this.message, shortBlackoutItem.message)) {
            return false;
        }
        if (this.liveAvailable != shortBlackoutItem.liveAvailable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelId, shortBlackoutItem.channelId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int messageHash;
        long start = this.startAt;
        // Folds the 64-bit value into an int the way Long.hashCode does: for startAt = 1L << 32,
        // start ^ (start >>> 32) is 0x100000001 and the cast keeps 1.
        int startHash = (int) (start ^ (start >>> 32));
        long end = this.endAt;
        // Standard 31-multiplier chain, where 1231 and 1237 are Boolean.hashCode for true and
        // false; with startAt 5, endAt 0 and catchupAvailable true, result is ((5*31 + 0)*31 +
        // 1231)*31 = 187116 before message is added.
        int result = ((((startHash * 31) + ((int) (end ^ (end >>> 32)))) * 31) + (this.catchupAvailable ? 1231 : 1237)) * 31;
        String text = this.message;
        if (text == null) {
            messageHash = 0;
        } else {
            messageHash = text.hashCode();
        }
        result = (((result + messageHash) * 31) + (this.liveAvailable ? 1231 : 1237)) * 31;
        return this.channelId.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder startAt = StringBuilders.start("ShortBlackoutItem(startAt=", this.startAt, ", endAt=");
        startAt.append(this.endAt);
        startAt.append(", catchupAvailable=");
        startAt.append(this.catchupAvailable);
        startAt.append(", message=");
        startAt.append(this.message);
        startAt.append(", liveAvailable=");
        startAt.append(this.liveAvailable);
        return MessageFormatter.format(startAt, ", channelId=", this.channelId, ")");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeLong(this.startAt);
        parcel.writeLong(this.endAt);
        // Booleans travel as the ints 1 or 0, and the reader must consume longs, ints and strings
        // in exactly this sequence or every later field shifts.
        parcel.writeInt(this.catchupAvailable ? 1 : 0);
        parcel.writeString(this.message);
        parcel.writeInt(this.liveAvailable ? 1 : 0);
        parcel.writeString(this.channelId);
    }
}
