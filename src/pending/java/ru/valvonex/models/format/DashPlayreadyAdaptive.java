/*
 * Defines a fixed set of DASH formats of the ADAPTIVE_PLAYREADY type, one per quality name, all
 * created once in the static block. Each constructor call registers the new instance in a set and
 * in a name map, which fromName then queries.
 */
package ru.valvonex.models.format;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DashPlayreadyAdaptive extends BaseDash {
    private static final Set<DashPlayreadyAdaptive> instances = new HashSet<>();
    private static final Map<String, DashPlayreadyAdaptive> instancesByName = new HashMap<>();

    static {
        Collections.unmodifiableSet(instances);

        new DashPlayreadyAdaptive("4KHDR");
        new DashPlayreadyAdaptive("UHD");
        new DashPlayreadyAdaptive("HD1080");
        new DashPlayreadyAdaptive("HD720");
        new DashPlayreadyAdaptive("SHQ");
    }

    /**
     * The two collections are initialized before the static block because their declarations come
     * first, so registration here always finds them.
     */
    private DashPlayreadyAdaptive(String name) {
        super(ContentFormat.ContentType.ADAPTIVE_PLAYREADY, name, true);
        instances.add(this);
        instancesByName.put(Name, this);
    }

    /**
     * Exact, case-sensitive match; an unknown name such as "4K" gets null from the map.
     */
    public static DashPlayreadyAdaptive fromName(String name) {
        return instancesByName.get(name);
    }
}
