/*
 * Defines seven DASH formats of the SINGLE_BITRATE_WIDEVINE type, from 4KHDR down to lo, created
 * once in the static block. Each constructor adds the new instance to a set and to a name map,
 * which fromName reads.
 */
package ru.valvonex.models.format;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DashWidevineSingle extends BaseDash {
    private static final Set<DashWidevineSingle> instances = new HashSet<>();
    private static final Map<String, DashWidevineSingle> instancesByName = new HashMap<>();

    static {
        Collections.unmodifiableSet(instances);

        new DashWidevineSingle("4KHDR");
        new DashWidevineSingle("UHD");
        new DashWidevineSingle("HD1080");
        new DashWidevineSingle("HD720");
        new DashWidevineSingle("SHQ");
        new DashWidevineSingle("hi");
        new DashWidevineSingle("lo");
    }

    private DashWidevineSingle(String name) {
        super(ContentFormat.ContentType.SINGLE_BITRATE_WIDEVINE, name, true);
        instances.add(this);
        instancesByName.put(Name, this);
    }

    /**
     * Case-sensitive map lookup: fromName("hi") finds a preset, while fromName("HI") or any
     * unlisted name returns null.
     */
    public static DashWidevineSingle fromName(String name) {
        return instancesByName.get(name);
    }
}
