/*
 * Turns a CollectionFiltersItem into an ordered map from API parameter name to one combined value
 * string. It makes four passes, each into a new LinkedHashMap, so keys keep the order in which
 * each parameter first appears among the filters.
 */
package by.a1.common.cleanarchitecture.data.mapper.filters;

import by.a1.common.content.filters.items.CollectionFilter;
import by.a1.common.content.filters.items.CollectionFiltersItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import toothpick.InjectConstructor;

import kotlin.text.StringsKt;
import unnamed.h71;
import unnamed.tx4;
import java.util.Collections;

@InjectConstructor
public final class CollectionFiltersApiParamsMapper {
    // Groups filter values by API parameter, drops blank values and empty groups, joins the rest with commas.
    public static LinkedHashMap toApiParams(CollectionFiltersItem source) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        CollectionFiltersItem collectionFiltersItem = source;
        Iterable list2 = collectionFiltersItem != null ? collectionFiltersItem.filters : null;
        if (list2 == null) {
            list2 = Collections.emptyList();
        }
        Iterator it = list2.iterator();
        while (it.hasNext()) {
            CollectionFilter collectionFilter = (CollectionFilter) it.next();
            String apiFilterParam = collectionFilter.getApiFilterParam();
            // Get-or-create, so filters that share an apiFilterParam collect into one list in
            // input order: genre=a, year=x, genre=b gives genre:[a, b] and then year:[x]. A null
            // parameter name is a valid LinkedHashMap key and groups like any other.
            Object obj = linkedHashMap.get(apiFilterParam);
            if (obj == null) {
                obj = new ArrayList();
                linkedHashMap.put(apiFilterParam, obj);
            }
            ((List) obj).add(collectionFilter.getValue());
        }
        Map linkedHashMap2 = new LinkedHashMap(tx4.y0(linkedHashMap.size()));
        Iterator it2 = linkedHashMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            Object key = entry.getKey();
            List list3 = (List) entry.getValue();
            Collection arrayList = new ArrayList();
            for (Object obj2 : list3) {
                if (!StringsKt.isBlank((String) obj2)) {
                    arrayList.add(obj2);
                }
            }
            linkedHashMap2.put(key, arrayList);
        }
        Map nonEmptyParams = new LinkedHashMap();
        Iterator it3 = linkedHashMap2.entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it3.next();
            // Parameters whose values were all removed in the previous pass are dropped here, so
            // they never appear in the result with an empty string.
            if (!((List) entry2.getValue()).isEmpty()) {
                nonEmptyParams.put(entry2.getKey(), entry2.getValue());
            }
        }
        LinkedHashMap linkedHashMap22 = new LinkedHashMap(tx4.y0(nonEmptyParams.size()));
        for (Object obj3 : nonEmptyParams.entrySet()) {
            Map.Entry entry22 = (Map.Entry) obj3;
            linkedHashMap22.put(entry22.getKey(), h71.H0((List) entry22.getValue(), ",", null, null, null, 62));
        }
        return linkedHashMap22;
    }
}
