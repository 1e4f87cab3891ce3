/*
 * Converts network filter responses into domain CollectionFilter values, choosing the output kind
 * by the runtime subtype of the response. Group responses become OptionsGroup with their options
 * mapped one by one. Quick responses become Quick, and a null response becomes the shared Clean
 * instance. Null strings from the response are replaced with empty strings, so the domain objects
 * built here never carry them.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import by.a1.common.cleanarchitecture.data.model.filters.FilterOptionResponse;
import by.a1.common.cleanarchitecture.data.model.filters.FilterResponse;
import by.a1.common.content.filters.items.CollectionFilter;
import by.a1.common.content.filters.dto.FilterOption;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import kotlin.text.StringsKt;
import unnamed.ft2;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.x71;
import java.util.Collections;

@InjectConstructor
public final class CollectionFilterMapper {
    public final FilterOptionMapper filterOptionMapper;

    public CollectionFilterMapper(FilterOptionMapper filterOptionMapper) {
        Intrinsics.checkNotNullParameter(filterOptionMapper, "filterOptionMapper");
        this.filterOptionMapper = filterOptionMapper;
    }

    /**
     * Any FilterResponse subtype other than Group or Quick throws NoWhenBranchMatchedException, so
     * a new subtype needs its own branch here.
     */
    public final CollectionFilter toCollectionFilter(FilterResponse source) {
        CollectionFilter optionsGroup;
        if (source instanceof FilterResponse.Group) {
            FilterResponse.Group group = (FilterResponse.Group) source;
            String id = group.getId();
            if (id == null) {
                id = "";
            }
            String name = group.getName();
            Iterable options = group.getOptions();
            if (options == null) {
                options = Collections.emptyList();
            }
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
            for (FilterOptionResponse option : (Iterable<FilterOptionResponse>) options) {
                // A null entry in the options is not skipped: it yields FilterOption("", ""), so
                // the result always has one option per input element, in input order.
                String optionName = option != null ? option.getName() : null;
                String optionValue = option != null ? option.getValue() : null;
                list.add(new FilterOption(optionName == null ? "" : optionName, optionValue == null ? "" : optionValue));
            }
            // A null multiSelect counts as false; apiFilterParam, or "" when null, is passed to
            // x71.C between the literal pieces "filter[" and "]".
            optionsGroup = new CollectionFilter.OptionsGroup(id, name == null ? "" : name, group.getMultiSelect() == null ? false : group.getMultiSelect().booleanValue(), x71.C("filter[", group.getApiFilterParam() == null ? "" : group.getApiFilterParam(), "]"), list, ft2.o);
        } else if (source instanceof FilterResponse.Quick) {
            FilterResponse.Quick quick = (FilterResponse.Quick) source;
            String slug = quick.getSlug();
            // Example: slug null and id "42" gives "42", and both null gives ""; the third
            // constructor argument below is always false.
            if (slug == null || StringsKt.isBlank(slug)) {
                slug = quick.getId();
            }
            String str = slug == null ? "" : slug;
            String name2 = quick.getName();
            optionsGroup = new CollectionFilter.Quick(str, name2 == null ? "" : name2, false);
        } else {
            if (source != null) {
                throw new NoWhenBranchMatchedException();
            }
            optionsGroup = CollectionFilter.Clean.INSTANCE;
        }
        return optionsGroup;
    }
}
