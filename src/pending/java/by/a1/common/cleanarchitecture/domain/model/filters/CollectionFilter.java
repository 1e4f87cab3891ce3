/*
 * Models one collection filter as an abstract type with three variants: Clean with no selection,
 * Quick as a single on/off toggle, and OptionsGroup as a named list of choices with a current
 * selection. Every variant gives a parameter name through getApiFilterParam and a matching value
 * string through getValue, and hasSelection tells whether that value carries any choice. Variants
 * are immutable, so changing a selection goes through copy$default, which builds a new instance.
 * Each variant parcels its own fields in a fixed order that its CREATOR must mirror.
 */
package by.a1.common.cleanarchitecture.domain.model.filters;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.DataClassSupport;
import unnamed.ErrorMapper;
import unnamed.HashSupport;
import by.a1.common.features.difflist.WithId;
import unnamed.MatchGroupValues;
import unnamed.RegexMatch;
import unnamed.StringBuilderSupport;
import unnamed.TransformFunction;

public abstract class CollectionFilter implements WithId, Serializable, Parcelable {

    /**
     * Singleton variant for the no-filter state. All instances compare equal, and its parameter
     * name and value are empty strings.
     */
    public static final class Clean extends CollectionFilter {

        public static final Parcelable.Creator<CollectionFilter.Clean> CREATOR;
        public static final CollectionFilter.Clean INSTANCE;
        public static final String CLEAN_ID;
        public static final String apiFilterParam;
        public static final String value;

        static {
            // INSTANCE is the only object ever built, because the constructor is private.
            CollectionFilter.Clean clean = new CollectionFilter.Clean();
            INSTANCE = clean;
            CLEAN_ID = "clean";
            apiFilterParam = "";
            value = "";
            CREATOR = new CleanCreator();
        }

        private Clean() {
            super(0);
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getApiFilterParam() {
            return apiFilterParam;
        }

        @Override
        public final String getId() {
            return CLEAN_ID;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getValue() {
            return value;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final boolean hasSelection() {
            return false;
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * Equality is by type alone, which matches the constant hashCode.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CollectionFilter.Clean)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return 665391813;
        }

        public final String toString() {
            return "Clean";
        }

        /**
         * Only a single int is written and no fields, because Clean carries no state of its own.
         */
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeInt(1);
        }
    }

    /**
     * Variant holding the available options and the subset currently selected, along with a
     * display name, a multiSelection flag and the parameter name it feeds.
     */
    public static final class OptionsGroup extends CollectionFilter {

        public static final Parcelable.Creator<CollectionFilter.OptionsGroup> CREATOR;
        public static final ErrorMapper PARAM_PATTERN;
        public final List<FilterOption> options;
        public final String id;
        public final String name;
        public final boolean multiSelection;
        public final String apiFilterParam;
        public final Set<FilterOption> selectedOptions;
        /**
         * Short key derived from apiFilterParam in the constructor. It is neither parcelled nor
         * compared, so every new instance rebuilds it from apiFilterParam.
         */
        public final String filterKey;

        static {
            CREATOR = new OptionsGroupCreator();
            // The pattern is word characters, then '[', then a lazy group up to the first '_',
            // then a second lazy group up to ']'.
            PARAM_PATTERN = new ErrorMapper("\\w+\\[(.*?)_(.*?)\\]");
        }

        public OptionsGroup(String str, String str2, boolean z, String str3, List list, Set set) {
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            Intrinsics.checkNotNullParameter(str3, "apiFilterParam");
            Intrinsics.checkNotNullParameter(set, "selectedOptions");
            super(0);
            this.id = str;
            this.name = str2;
            this.multiSelection = z;
            this.apiFilterParam = str3;
            this.options = list;
            this.selectedOptions = set;
            // The key is the part between '[' and the first '_' of a parameter such as filter[key_value]
            RegexMatch match = ErrorMapper.find(PARAM_PATTERN, str3);
            // When the pattern does not match, filterKey falls back to the whole apiFilterParam.
            // For example, "filter[genre_ids]" gives "genre", while "genres" stays "genres".
            // Reassigning str3 here leaves apiFilterParam, which is already stored, untouched.
            if (match != null) {
                String paramName = (String) ((MatchGroupValues) match.getGroupValues()).get(1);
                if (paramName != null) {
                    str3 = paramName;
                }
            }
            this.filterKey = str3;
        }

        /**
         * Builds a changed copy. The id, name, multiSelection and apiFilterParam always come from
         * the original, so only the options list and the selection can differ. For example, mask
         * 16 with a new set keeps the options and replaces the selection, and mask 48 returns a
         * copy equal to the original.
         */
        public static CollectionFilter.OptionsGroup copy$default(CollectionFilter.OptionsGroup optionsGroup, ArrayList arrayList, Set set, int i) {
            String str = optionsGroup.id;
            String str2 = optionsGroup.name;
            boolean z = optionsGroup.multiSelection;
            String str3 = optionsGroup.apiFilterParam;
            // Set bits 16 and 32 keep the current options and selected options
            List list = arrayList;
            if ((i & 16) != 0) {
                list = optionsGroup.options;
            }
            if ((i & 32) != 0) {
                set = optionsGroup.selectedOptions;
            }
            Set set2 = set;
            optionsGroup.getClass();
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            Intrinsics.checkNotNullParameter(str3, "apiFilterParam");
            // The options list must be non-null here, whichever source it came from.
            Intrinsics.checkNotNullParameter(list, "options");
            Intrinsics.checkNotNullParameter(set2, "selectedOptions");
            return new CollectionFilter.OptionsGroup(str, str2, z, str3, list, set2);
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getApiFilterParam() {
            return this.apiFilterParam;
        }

        @Override
        public final String getId() {
            return this.id;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getValue() {
            // Joins the selected options with commas in the set's iteration order, passing each
            // one through TransformFunction(4). The result is the value paired with
            // apiFilterParam.
            return CollectionsKt.joinToString(this.selectedOptions, ",", null, null, new TransformFunction(4), 30);
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final boolean hasSelection() {
            // True as soon as at least one option is selected, whatever multiSelection holds.
            return !this.selectedOptions.isEmpty();
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * Compares all six stored fields. filterKey is left out because it follows from
         * apiFilterParam.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CollectionFilter.OptionsGroup)) {
                return false;
            }
            CollectionFilter.OptionsGroup group = (CollectionFilter.OptionsGroup) obj;
            if (!Intrinsics.areEqual(this.id, group.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, group.name)) {
                return false;
            }
            if (this.multiSelection != group.multiSelection) {
                return false;
            }
            if (!Intrinsics.areEqual(this.apiFilterParam, group.apiFilterParam)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.options, group.options)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.selectedOptions, group.selectedOptions)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            // Folds id, name, the flag, apiFilterParam, options and selectedOptions with factor
            // 31, in the same order equals checks them. The flag adds 1231 or 1237, as
            // Boolean.hashCode does.
            return this.selectedOptions.hashCode() + HashSupport.hashStep(DataClassSupport.hashStep((DataClassSupport.hashStep(this.id.hashCode() * 31, 31, this.name) + (this.multiSelection ? 1231 : 1237)) * 31, 31, this.apiFilterParam), 31, this.options);
        }

        public final String toString() {
            String str = this.id;
            String str2 = this.name;
            boolean z = this.multiSelection;
            String str3 = this.apiFilterParam;
            List list = this.options;
            Set set = this.selectedOptions;
            StringBuilder o = DataClassSupport.builder("OptionsGroup(id=", str, ", name=", str2, ", multiSelection=");
            o.append(z);
            o.append(", apiFilterParam=");
            o.append(str3);
            o.append(", options=");
            o.append(list);
            o.append(", selectedOptions=");
            o.append(set);
            o.append(")");
            return o.toString();
        }

        /**
         * The layout is id, name, the flag as 0 or 1, apiFilterParam, then the options count and
         * each option, then the selection count and each selected option. The creator must read in
         * exactly this order. Options write their fields directly, so no class name precedes them.
         */
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.id);
            parcel.writeString(this.name);
            parcel.writeInt(this.multiSelection ? 1 : 0);
            parcel.writeString(this.apiFilterParam);
            List options = this.options;
            parcel.writeInt(options.size());
            Iterator<FilterOption> iterator = options.iterator();
            while (iterator.hasNext()) {
                iterator.next().writeToParcel(parcel, i);
            }
            Set selectedOptions = this.selectedOptions;
            parcel.writeInt(selectedOptions.size());
            Iterator<FilterOption> iterator2 = selectedOptions.iterator();
            while (iterator2.hasNext()) {
                iterator2.next().writeToParcel(parcel, i);
            }
        }
    }

    /**
     * Variant for a single toggle filter identified by its id. Every instance uses the same
     * parameter name, so selected quick filters each give their id as a value for that one shared
     * parameter.
     */
    public static final class Quick extends CollectionFilter {

        public static final Parcelable.Creator<CollectionFilter.Quick> CREATOR;
        public final String apiFilterParam;
        public final String id;
        public final String name;
        public final boolean selected;

        static {
            CREATOR = new QuickCreator();
        }

        public Quick(String str, String str2, boolean z) {
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            super(0);
            this.id = str;
            this.selected = z;
            this.name = str2;
            // The same for every quick filter and never parcelled, so any instance rebuilt through
            // this constructor gets it back.
            this.apiFilterParam = "filter[quick_filter_ids_include]";
        }

        /**
         * Copy that changes only the selected flag while id and name carry over, so toggling is
         * copy$default(q, !q.selected).
         */
        public static CollectionFilter.Quick copy$default(CollectionFilter.Quick quick, boolean z) {
            String str = quick.id;
            String str2 = quick.name;
            Intrinsics.checkNotNullParameter(str, "id");
            Intrinsics.checkNotNullParameter(str2, "name");
            return new CollectionFilter.Quick(str, str2, z);
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getApiFilterParam() {
            return this.apiFilterParam;
        }

        @Override
        public final String getId() {
            return this.id;
        }

        /**
         * Returns the id when selected and an empty string otherwise, so an unselected quick
         * filter adds nothing to the value.
         */
        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final String getValue() {
            String str;
            if (this.selected) {
                str = this.id;
            } else {
                str = null;
            }
            if (str == null) {
                return "";
            }
            return str;
        }

        @Override // by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter
        public final boolean hasSelection() {
            return this.selected;
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * apiFilterParam is constant, so only id, the flag and name decide equality.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CollectionFilter.Quick)) {
                return false;
            }
            CollectionFilter.Quick quick = (CollectionFilter.Quick) obj;
            if (!Intrinsics.areEqual(this.id, quick.id)) {
                return false;
            }
            if (this.selected != quick.selected) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, quick.name)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            // Computes (id.hashCode() * 31 + 1231 or 1237) * 31 + name.hashCode(), folding the
            // same fields that equals compares.
            return this.name.hashCode() + (this.id.hashCode() * 31 + (this.selected ? 1231 : 1237)) * 31;
        }

        public final String toString() {
            StringBuilder sb = new StringBuilder("Quick(id=");
            sb.append(this.id);
            sb.append(", isSelected=");
            sb.append(this.selected);
            sb.append(", name=");
            return StringBuilderSupport.appendAndFinish(sb, this.name, ")");
        }

        /**
         * Written as id, then the flag as 0 or 1, then name. This differs from the constructor's
         * argument order (id, name, flag), so the creator must map the values back.
         */
        public final void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "dest");
            parcel.writeString(this.id);
            parcel.writeInt(this.selected ? 1 : 0);
            parcel.writeString(this.name);
        }
    }

    private CollectionFilter() {
    }

    /**
     * The int argument is ignored. Every variant passes 0 here to reach the private no-argument
     * constructor.
     */
    public CollectionFilter(int i) {
        this();
    }

    /**
     * Parameter name that the string from getValue is paired with. It is empty for Clean and fixed
     * for Quick.
     */
    public abstract String getApiFilterParam();

    /**
     * Value string for that parameter. It is empty for Clean and for an unselected Quick.
     */
    public abstract String getValue();

    /**
     * Whether the filter holds an active choice: false for Clean, the flag for Quick, and a
     * non-empty selection for OptionsGroup.
     */
    public abstract boolean hasSelection();
}
