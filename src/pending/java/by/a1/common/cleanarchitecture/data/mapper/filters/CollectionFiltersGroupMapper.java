/*
 * Maps a CollectionFiltersGroupResponse to a domain CollectionFiltersGroup by keeping its id and
 * passing each item to CollectionFilterMapper. That mapper's rules therefore apply to every
 * element, including the throw on an unknown subtype.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import by.a1.common.cleanarchitecture.data.model.filters.CollectionFiltersGroupResponse;
import by.a1.common.cleanarchitecture.data.model.filters.FilterResponse;
import by.a1.common.cleanarchitecture.domain.model.filters.CollectionFiltersGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;

@InjectConstructor
public final class CollectionFiltersGroupMapper {
    public final CollectionFilterMapper collectionFilterMapper;

    public CollectionFiltersGroupMapper(CollectionFilterMapper collectionFilterMapper) {
        Intrinsics.checkNotNullParameter(collectionFilterMapper, "collectionFilterMapper");
        this.collectionFilterMapper = collectionFilterMapper;
    }

    /**
     * The output list keeps the input order and length, one CollectionFilter per item, and a null
     * item becomes Clean.INSTANCE.
     */
    public final CollectionFiltersGroup toCollectionFiltersGroup(CollectionFiltersGroupResponse source) {
        List list;
        String id = source != null ? source.getId() : null;
        if (id == null) {
            id = "";
        }
        Iterable items = source != null ? source.getItems() : null;
        if (items != null) {
            Iterable iterable = items;
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                arrayList.add(this.collectionFilterMapper.toCollectionFilter((FilterResponse) it.next()));
            }
            list = (List) arrayList;
        } else {
            list = null;
        }
        // Whether the source or getItems was null, the list falls back to Collections.emptyList(), so the
        // constructor never receives null; a null source also gives id "".
        if (list == null) {
            list = Collections.emptyList();
        }
        return new CollectionFiltersGroup(id, list);
    }
}
