/*
 * Defines seven DASH formats of the SINGLE_BITRATE_PLAYREADY type, created once in the static
 * block. Each constructor adds the new instance to a set and a name map, and fromName looks
 * presets up by name.
 */
package ru.valvonex.models.format;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DashPlayreadySingle extends BaseDash {
    private static final Set<DashPlayreadySingle> instances = new HashSet<>();
    private static final Map<String, DashPlayreadySingle> instancesByName = new HashMap<>();

    static {
        Collections.unmodifiableSet(instances);
        new DashPlayreadySingle("4KHDR");
        new DashPlayreadySingle("UHD");
        new DashPlayreadySingle("HD1080");
        new DashPlayreadySingle("HD720");
        new DashPlayreadySingle("SHQ");
        // The lowercase hi and lo are separate keys, so fromName("HI") returns null.
        new DashPlayreadySingle("hi");
        new DashPlayreadySingle("lo");
    }

    /**
     * The collections' initializers run before the static block, so both exist when each preset
     * registers itself.
     */
    private DashPlayreadySingle(String name) {
        super(ContentFormat.ContentType.SINGLE_BITRATE_PLAYREADY, name, true);
        instances.add(this);
        instancesByName.put(Name, this);
    }

    public static DashPlayreadySingle fromName(String name) {
        return instancesByName.get(name);
    }
}
