/*
 * Describes a radio live stream: its id, name, title, streaming uid, external player URL and lists
 * of allowed DRMs, platforms and protocols. Every field may be null, because the constructor
 * checks nothing. equals, hashCode, toString and writeToParcel all visit the fields in the same
 * order. writeToParcel writes them with no presence flags, because Parcel.writeString and
 * writeStringList record a null themselves.
 */
package by.a1.common.cleanarchitecture.domain.model.content.radio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentParcelCreator;
import unnamed.DataClassSupport;
import unnamed.ListPairAppender;
import unnamed.StringPairAppender;

public final class RadioLiveStream implements Parcelable {
    public final List allowedDrms;
    public final List allowedPlatforms;
    public final List allowedProtocols;
    public final String externalPlayerUrl;
    public final String name;
    public final String streamId;
    public final String streamingUid;
    public final String title;
    /**
     * The creator must read eight values back in writeToParcel order: five strings, then three
     * string lists.
     */
    public static final Parcelable.Creator<RadioLiveStream> CREATOR = new ContentParcelCreator(6);

    /**
     * No argument is checked, so any field, lists included, can be null.
     */
    public RadioLiveStream(String str, String str2, String str3, String str4, String str5, List list, List list2, List list3) {
        this.streamId = str;
        this.name = str2;
        this.title = str3;
        this.streamingUid = str4;
        this.externalPlayerUrl = str5;
        this.allowedDrms = list;
        this.allowedPlatforms = list2;
        this.allowedProtocols = list3;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RadioLiveStream)) {
            return false;
        }
        RadioLiveStream radioLiveStream = (RadioLiveStream) obj;
        // Every field goes through areEqual, since any of them may be null.
        return Intrinsics.areEqual(this.streamId, radioLiveStream.streamId) && Intrinsics.areEqual(this.name, radioLiveStream.name) && Intrinsics.areEqual(this.title, radioLiveStream.title) && Intrinsics.areEqual(this.streamingUid, radioLiveStream.streamingUid) && Intrinsics.areEqual(this.externalPlayerUrl, radioLiveStream.externalPlayerUrl) && Intrinsics.areEqual(this.allowedDrms, radioLiveStream.allowedDrms) && Intrinsics.areEqual(this.allowedPlatforms, radioLiveStream.allowedPlatforms) && Intrinsics.areEqual(this.allowedProtocols, radioLiveStream.allowedProtocols);
    }

    public int hashCode() {
        String str = this.streamId;
        // Each step adds the field's hash, or 0 when the field is null, and multiplies by 31. With
        // every field null, each step is (0 + 0) * 31, so the hash is 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.name;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.title;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.streamingUid;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.externalPlayerUrl;
        int hashCode5 = (hashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        List list = this.allowedDrms;
        int hashCode6 = (hashCode5 + (list == null ? 0 : list.hashCode())) * 31;
        List list2 = this.allowedPlatforms;
        int hashCode7 = (hashCode6 + (list2 == null ? 0 : list2.hashCode())) * 31;
        List list3 = this.allowedProtocols;
        return hashCode7 + (list3 != null ? list3.hashCode() : 0);
    }

    public String toString() {
        String str = this.streamId;
        String str2 = this.name;
        String str3 = this.title;
        String str4 = this.streamingUid;
        String str5 = this.externalPlayerUrl;
        List list = this.allowedDrms;
        List list2 = this.allowedPlatforms;
        List list3 = this.allowedProtocols;
        // The label printed for streamId is "id", matching the constructor's first argument.
        StringBuilder o2 = DataClassSupport.startToString("RadioLiveStream(id=", str, ", name=", str2, ", title=");
        StringPairAppender.append(o2, str3, ", streamingUid=", str4, ", externalPlayerUrl=");
        ListPairAppender.appendListSecond(o2, str5, ", allowedDrms=", list, ", allowedPlatforms=");
        o2.append(list2);
        o2.append(", allowedProtocols=");
        o2.append(list3);
        o2.append(")");
        return o2.toString();
    }

    /**
     * Writes the five strings and then the three lists with no flags, in contrast to the nested
     * objects in RadioItem; reordering these writes would break the reader.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.streamId);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.streamingUid);
        parcel.writeString(this.externalPlayerUrl);
        parcel.writeStringList(this.allowedDrms);
        parcel.writeStringList(this.allowedPlatforms);
        parcel.writeStringList(this.allowedProtocols);
    }
}
