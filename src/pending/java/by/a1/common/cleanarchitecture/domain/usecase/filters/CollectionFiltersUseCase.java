/*
 * Static helpers that build a new CollectionFiltersItem from an existing one: flipping a quick
 * filter, checking whether anything is selected, clearing selections, and mapping a single-choice
 * options group onto its range bound. Each method either returns the input itself or a copy made
 * with CollectionFiltersItem.copy around a freshly built list, and none writes into the list it
 * reads. clearFilters calls hasActiveFilters first to skip work when nothing is selected. The
 * class holds no state, and its Toothpick factory still creates instances of it.
 */
package by.a1.common.cleanarchitecture.domain.usecase.filters;

import by.a1.common.cleanarchitecture.domain.model.filters.CollectionFilter;
import by.a1.common.cleanarchitecture.domain.model.filters.CollectionFiltersItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.CollectionOps;
import unnamed.EmptySelection;
import unnamed.ErrorMapper;
import unnamed.IterablesKt;
import unnamed.ListBuilders;
import unnamed.MatchGroups;
import unnamed.RangeBounds;
import unnamed.RangeEntry;
import unnamed.RangeGroupFactory;
import unnamed.StringList;
import unnamed.TextMatching;

/**
 * InjectConstructor lets Toothpick build the class through its no-argument constructor, even
 * though every method is static.
 */
@InjectConstructor
public final class CollectionFiltersUseCase {
    /**
     * Returns a copy in which each Quick filter whose id equals clickedId has its selected flag
     * inverted, while every other filter keeps its object and position. Example: with quick
     * filters a (selected) and b (unselected) and clickedId "b", the result holds a selected and b
     * selected. If no id matches, the copy holds the same filters.
     */
    public static CollectionFiltersItem toggleQuickFilter(final CollectionFiltersItem filters, final String clickedId) {
        Intrinsics.checkNotNullParameter(clickedId, "clickedId");
        final List<CollectionFilter> filterList = filters.filters;
        // The list is presized to the source size, and 10 is used only when the source is not a
        // Collection.
        final ArrayList<CollectionFilter> toggled = new ArrayList<>(IterablesKt.collectionSizeOrDefault(filterList, 10));
        for (CollectionFilter filter : filterList) {
            if (filter instanceof CollectionFilter.Quick) {
                final CollectionFilter.Quick quick = (CollectionFilter.Quick) filter;
                if (Intrinsics.areEqual(quick.id, clickedId)) {
                    // Matching uses equality, so every quick filter sharing the clicked id is
                    // flipped together.
                    filter = CollectionFilter.Quick.copy(quick, !quick.selected);
                }
            }
            toggled.add(filter);
        }
        return CollectionFiltersItem.copy(filters, toggled);
    }
    
    /**
     * Returns true as soon as any filter of any kind reports hasSelection, and false for an empty
     * list without iterating.
     */
    public static boolean hasActiveFilters(final CollectionFiltersItem filters) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        final List<CollectionFilter> filterList = filters.filters;
        if (filterList == null || !filterList.isEmpty()) {
            final Iterator<CollectionFilter> iterator = filterList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().hasSelection()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the rebuilt range bound that matches group, or group itself when it belongs to no
     * range. It pairs single-choice groups that filter the same parameter with gt/lt operators,
     * rebuilds both sides of each pair through RangeGroupFactory, and then looks group up by
     * filterKey and id.
     */
    public static CollectionFilter.OptionsGroup findRangeBound(final CollectionFiltersItem filters, final CollectionFilter.OptionsGroup group) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        Intrinsics.checkNotNullParameter(group, "group");
        final ArrayList<CollectionFilter.OptionsGroup> optionsGroups = filters.getOptionsGroups();
        // Single-choice groups with a "gt"/"lt" operator, grouped by the filtered parameter
        final LinkedHashMap<String, List<RangeEntry>> entriesByParam = new LinkedHashMap<>();
        for (final CollectionFilter.OptionsGroup optionsGroup : optionsGroups) {
            if (!optionsGroup.multiSelection) {
                // Groups whose apiFilterParam does not match PARAM_PATTERN are ignored; capture 1
                // is the parameter name and capture 2 is the operator.
                final StringList match = ErrorMapper.match(CollectionFilter.OptionsGroup.PARAM_PATTERN, optionsGroup.apiFilterParam);
                if (match == null) {
                    continue;
                }
                final String paramName = (String) ((MatchGroups) match.getDestructured()).get(1);
                final String operator = (String) ((MatchGroups) match.getDestructured()).get(2);
                // These prefix tests are case-sensitive. For example, "gteq" sets greaterThan and,
                // through the endsWith check below, inclusive; "lt" sets lessThan without
                // inclusive. Any other operator is skipped.
                final boolean greaterThan = TextMatching.startsWith(operator, "gt", false);
                final boolean lessThan = TextMatching.startsWith(operator, "lt", false);
                if (!greaterThan && !lessThan) {
                    continue;
                }
                List<RangeEntry> entries = entriesByParam.get(paramName);
                if (entries == null) {
                    entries = new ArrayList<>();
                    entriesByParam.put(paramName, entries);
                }
                entries.add(new RangeEntry(Boolean.valueOf(greaterThan), optionsGroup, Boolean.valueOf(TextMatching.endsWith(operator, "eq", false))));
            }
        }
        // Only parameters having both a lower and an upper group form a range
        final LinkedHashMap<String, List<RangeEntry>> pairedEntries = new LinkedHashMap<>();
        for (final Map.Entry<String, List<RangeEntry>> entry : entriesByParam.entrySet()) {
            // A parameter needs exactly two entries, so one seen once or three times is dropped;
            // two entries in the same direction still pass this test.
            if (entry.getValue().size() == 2) {
                pairedEntries.put(entry.getKey(), entry.getValue());
            }
        }
        final LinkedHashMap<String, RangeBounds> boundsByKey = new LinkedHashMap<>();
        for (final Map.Entry<String, List<RangeEntry>> entry : pairedEntries.entrySet()) {
            final String key = entry.getKey();
            final List<RangeEntry> entries = entry.getValue();
            // The "gt" entry gives the lower bound
            final int lowerIndex = !(Boolean) entries.get(0).greaterThan ? 1 : 0;
            final RangeEntry lowerEntry = entries.get(lowerIndex);
            final RangeEntry upperEntry = entries.get(1 - lowerIndex);
            // The arguments are lower bound, lower inclusive, lower initial, upper bound, upper
            // inclusive, upper initial, and at this stage each bound is also its own initial
            // value.
            boundsByKey.put(key, new RangeBounds((CollectionFilter.OptionsGroup) lowerEntry.group, (Boolean) lowerEntry.equal, (CollectionFilter.OptionsGroup) lowerEntry.group, (CollectionFilter.OptionsGroup) upperEntry.group, (Boolean) upperEntry.equal, (CollectionFilter.OptionsGroup) upperEntry.group));
        }
        final ArrayList<String> filterKeys = new ArrayList<>(IterablesKt.collectionSizeOrDefault(optionsGroups, 10));
        for (final CollectionFilter.OptionsGroup optionsGroup : optionsGroups) {
            filterKeys.add(optionsGroup.filterKey);
        }
        // The keys come from the groups' filterKey while boundsByKey is keyed by parsed parameter
        // name, so only ranges whose parameter name equals some filterKey are rebuilt. distinct
        // stops a shared key from feeding already rebuilt bounds into the factory a second time.
        for (final String filterKey : (List<String>) CollectionOps.distinct(filterKeys)) {
            final RangeBounds rangeBounds = boundsByKey.get(filterKey);
            if (rangeBounds == null) {
                continue;
            }
            final CollectionFilter.OptionsGroup lowerInitial = rangeBounds.lowerInitial;
            final CollectionFilter.OptionsGroup upperInitial = rangeBounds.upperInitial;
            final CollectionFilter.OptionsGroup upperBound = rangeBounds.upperBound;
            final CollectionFilter.OptionsGroup lowerBound = rangeBounds.lowerBound;
            // Both new groups are computed from the bounds read above before either is replaced,
            // so the lower side is built from the original upper group. The list passed is [1, 0]
            // for an inclusive side and [1, null] otherwise, with -1 in place of 1 for the lower
            // side, and the initial groups carry through unchanged.
            final CollectionFilter.OptionsGroup newUpperBound = RangeGroupFactory.create(lowerBound, upperBound, ListBuilders.listOf(new Integer[] { 1, rangeBounds.upperInclusive ? 0 : null }), upperInitial);
            final CollectionFilter.OptionsGroup newLowerBound = RangeGroupFactory.create(upperBound, lowerBound, ListBuilders.listOf(new Integer[] { -1, rangeBounds.lowerInclusive ? 0 : null }), lowerInitial);
            final boolean lowerInclusive = rangeBounds.lowerInclusive;
            final boolean upperInclusive = rangeBounds.upperInclusive;
            Intrinsics.checkNotNullParameter(newLowerBound, "lowerBound");
            Intrinsics.checkNotNullParameter(lowerInitial, "lowerInitial");
            Intrinsics.checkNotNullParameter(newUpperBound, "upperBound");
            Intrinsics.checkNotNullParameter(upperInitial, "upperInitial");
            // The entry is replaced under the same key, so the lookup by group.filterKey below
            // sees the rebuilt bounds.
            boundsByKey.put(filterKey, new RangeBounds(newLowerBound, lowerInclusive, lowerInitial, newUpperBound, upperInclusive, upperInitial));
        }
        final RangeBounds groupBounds = boundsByKey.get(group.filterKey);
        CollectionFilter.OptionsGroup bound;
        if (groupBounds != null) {
            final CollectionFilter.OptionsGroup upperBound = groupBounds.upperBound;
            bound = groupBounds.lowerBound;
            final String id = group.id;
            // Ids are compared against the rebuilt bounds, lower side first and then upper; a
            // group under a ranged key that matches neither id falls back to itself.
            if (!Intrinsics.areEqual(id, bound.id)) {
                if (Intrinsics.areEqual(id, upperBound.id)) {
                    bound = upperBound;
                }
                else {
                    bound = null;
                }
            }
        }
        else {
            bound = null;
        }
        CollectionFilter.OptionsGroup result;
        if ((result = bound) == null) {
            result = group;
        }
        return result;
    }
    
    /**
     * Returns the same instance when nothing is selected. Otherwise every options group loses its
     * selection, quick filters are unselected only when resetQuick is true, and Clean passes
     * through. Because hasActiveFilters also counts quick filters, a call with only quick
     * selections and resetQuick false returns a new item with equal contents.
     */
    public static CollectionFiltersItem clearFilters(final CollectionFiltersItem filters, final boolean resetQuick) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        if (!hasActiveFilters(filters)) {
            return filters;
        }
        final List<CollectionFilter> filterList = filters.filters;
        final ArrayList<CollectionFilter> cleared = new ArrayList<>(IterablesKt.collectionSizeOrDefault(filterList, 10));
        for (CollectionFilter filter : filterList) {
            if (filter instanceof CollectionFilter.Quick) {
                final CollectionFilter.Quick quick = (CollectionFilter.Quick) filter;
                filter = quick;
                if (resetQuick) {
                    filter = CollectionFilter.Quick.copy(quick, false);
                }
            } else if (filter instanceof CollectionFilter.OptionsGroup) {
                // Every options group gets EmptySelection, whether or not it had a selection
                // before.
                filter = CollectionFilter.OptionsGroup.copy((CollectionFilter.OptionsGroup) filter, null, EmptySelection.INSTANCE, 31);
            } else if (!Intrinsics.areEqual(filter, CollectionFilter.Clean.INSTANCE)) {
                // Any filter kind other than Quick, OptionsGroup or Clean fails here, so a new
                // subtype has to be added to this chain.
                throw new NoWhenBranchMatchedException();
            }
            cleared.add(filter);
        }
        return CollectionFiltersItem.copy(filters, cleared);
    }
}
