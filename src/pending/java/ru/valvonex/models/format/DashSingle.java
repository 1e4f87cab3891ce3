/*
 * Registers five DASH formats of the SINGLE_BITRATE type, passing false where the other DASH
 * preset classes pass true. Each constructor adds the instance to a set and to a map keyed by
 * name.
 */
package ru.valvonex.models.format;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DashSingle extends BaseDash {
    private static final Set<DashSingle> instances = new HashSet<>();
    private static final Map<String, DashSingle> instancesByName = new HashMap<>();

    static {
        Collections.unmodifiableSet(instances);

        new DashSingle("HD1080");
        new DashSingle("HD720");
        new DashSingle("SHQ");
        new DashSingle("hi");
        new DashSingle("lo");
    }

    /**
     * The field initializers run before the static block, so both collections exist when the
     * presets are constructed.
     */
    private DashSingle(String name) {
        super(ContentFormat.ContentType.SINGLE_BITRATE, name, false);
        instances.add(this);
        instancesByName.put(Name, this);
    }
}
