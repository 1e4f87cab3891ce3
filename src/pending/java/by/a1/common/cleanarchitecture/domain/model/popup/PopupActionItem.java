/*
 * Models the buttons of a popup as three parcelable, serializable kinds: a confirm button, a
 * survey with answer options, and a deeplink. Callers read the label through getTitle without
 * knowing which kind they hold. Each kind has its own CREATOR and writes its fields in a fixed
 * order. Each kind's equals and hashCode cover every field it has.
 */
package by.a1.common.cleanarchitecture.domain.model.popup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import unnamed.MessageFormatter;
import unnamed.StringHelper;

public abstract class PopupActionItem implements Parcelable, Serializable {
    /**
     * The argument is ignored. Every kind passes 0, and the call only forwards to the private
     * no-argument constructor.
     */
    public PopupActionItem(int marker) {
        this();
    }

    private PopupActionItem() {
    }

    /**
     * Returns the button label, which every kind stores as a title checked for null in its
     * constructor.
     */
    public abstract String getTitle();

    public static final class Confirm extends PopupActionItem {
        public static final Parcelable.Creator<PopupActionItem.Confirm> CREATOR = new ConfirmCreator();
        public final String id;
        public final String title;

        /**
         * The argument order is title first, then id, which matches the parcel order.
         */
        public Confirm(String title, String id) {
            super(0);
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(id, "id");
            this.title = title;
            this.id = id;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.popup.PopupActionItem
        public final String getTitle() {
            return this.title;
        }

        /**
         * Combines the same two fields that equals compares. For title "a" (hash 97) and id "b"
         * (hash 98), the result is 97 * 31 + 98 = 3105.
         */
        public final int hashCode() {
            return this.id.hashCode() + (this.title.hashCode() * 31);
        }

        public final String toString() {
            return MessageFormatter.concat("Confirm(title=", this.title, ", id=", this.id, ")");
        }

        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Title is written before id, and the matching reader must read them in that order.
            parcel.writeString(this.title);
            parcel.writeString(this.id);
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PopupActionItem.Confirm)) {
                return false;
            }
            PopupActionItem.Confirm confirm = (PopupActionItem.Confirm) obj;
            if (!Intrinsics.areEqual(this.title, confirm.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.id, confirm.id)) {
                return false;
            }
            return true;
        }
    }

    public static final class Survey extends PopupActionItem {
        public static final Parcelable.Creator<PopupActionItem.Survey> CREATOR = new SurveyCreator();
        public final String id;
        public final ArrayList<PopupActionOptionItem> options;
        public final String title;

        /**
         * Unlike title and id, options is not checked for null, but hashCode and writeToParcel
         * call methods on it. Callers should therefore pass a list, even an empty one.
         */
        public Survey(String title, String id, ArrayList<PopupActionOptionItem> options) {
            super(0);
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(id, "id");
            this.title = title;
            this.id = id;
            this.options = options;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.popup.PopupActionItem
        public final String getTitle() {
            return this.title;
        }

        public final int hashCode() {
            // Covers title, id and options, the same fields as equals, so two surveys with equal
            // option lists in the same order hash alike.
            return this.options.hashCode() + StringHelper.combineHash(this.title.hashCode() * 31, 31, this.id);
        }

        public final String toString() {
            return StringHelper.startBuilder("Survey(title=", this.title, ", id=", this.id, ", options=").append(this.options).append(")").toString();
        }

        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.title);
            parcel.writeString(this.id);
            ArrayList<PopupActionOptionItem> arrayList = this.options;
            // Options are written as a count followed by each option's own fields, with no class
            // header. This works because every element is a PopupActionOptionItem. An empty list
            // writes just 0.
            parcel.writeInt(arrayList.size());
            Iterator<PopupActionOptionItem> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next().writeToParcel(parcel, flags);
            }
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PopupActionItem.Survey)) {
                return false;
            }
            PopupActionItem.Survey survey = (PopupActionItem.Survey) obj;
            if (!Intrinsics.areEqual(this.title, survey.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.id, survey.id)) {
                return false;
            }
            // List equality goes element by element in order, so the same options in a different
            // order make two surveys unequal.
            if (!Intrinsics.areEqual(this.options, survey.options)) {
                return false;
            }
            return true;
        }
    }

    public static final class Deeplink extends PopupActionItem {
        public static final Parcelable.Creator<PopupActionItem.Deeplink> CREATOR = new DeeplinkCreator();
        public final String title;
        public final String url;

        public Deeplink(String title, String url) {
            super(0);
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(url, "url");
            this.title = title;
            this.url = url;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.popup.PopupActionItem
        public final String getTitle() {
            return this.title;
        }

        /**
         * Uses the same scheme as Confirm, with url in place of id.
         */
        public final int hashCode() {
            return this.url.hashCode() + (this.title.hashCode() * 31);
        }

        public final String toString() {
            return MessageFormatter.concat("Deeplink(title=", this.title, ", url=", this.url, ")");
        }

        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            // Title is written before url, and the matching reader must use that order.
            parcel.writeString(this.title);
            parcel.writeString(this.url);
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PopupActionItem.Deeplink)) {
                return false;
            }
            PopupActionItem.Deeplink deeplink = (PopupActionItem.Deeplink) obj;
            if (!Intrinsics.areEqual(this.title, deeplink.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.url, deeplink.url)) {
                return false;
            }
            return true;
        }
    }
}
