/*
 * Maps player quality levels to content quality levels and back. qualityMap turns a player quality
 * into a ContentQuality by ordinal, and qualityByName turns a content quality name into a player
 * quality. toPlayerQualities uses the name map to derive the qualities offered by a set of content
 * variants. Level names are shifted between the two enums: NORMAL pairs with HIGH, and HIGH pairs
 * with SUPER_HIGH.
 */
package ru.valvonex.sdk.player.tools;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.models.content.ContentVariant;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ru.valvonex.utils.ArrayUtils;

/**
 * Converts between IviPlayerQuality and ContentQuality.
 */
public final class IviPlayerQualityConverter {

    /**
     * Keyed by ordinal(), so the keys follow enum order at runtime. A new IviPlayerQuality
     * constant with no entry here yields null from toContentQuality.
     */
    private static final SparseArray<ContentQuality> qualityMap = new SparseArray<ContentQuality>() {{
        put(IviPlayerQuality.AUTO.ordinal(), ContentQuality.AUTO);
        put(IviPlayerQuality.LOW.ordinal(), ContentQuality.LOW);
        put(IviPlayerQuality.NORMAL.ordinal(), ContentQuality.HIGH);
        put(IviPlayerQuality.HIGH.ordinal(), ContentQuality.SUPER_HIGH);
        put(IviPlayerQuality.HD720.ordinal(), ContentQuality.HD_720);
        put(IviPlayerQuality.HD1080.ordinal(), ContentQuality.HD_1080);
        put(IviPlayerQuality.UHD4K.ordinal(), ContentQuality.ULTRA_HD_4K);
    }};

    static {
        // Reverse mapping, built but not kept
        new SparseArray<IviPlayerQuality>() {{
            put(ContentQuality.AUTO.ordinal(), IviPlayerQuality.AUTO);
            put(ContentQuality.LOW.ordinal(), IviPlayerQuality.LOW);
            put(ContentQuality.HIGH.ordinal(), IviPlayerQuality.NORMAL);
            put(ContentQuality.SUPER_HIGH.ordinal(), IviPlayerQuality.HIGH);
            put(ContentQuality.HD_720.ordinal(), IviPlayerQuality.HD720);
            put(ContentQuality.HD_1080.ordinal(), IviPlayerQuality.HD1080);
            put(ContentQuality.ULTRA_HD_4K.ordinal(), IviPlayerQuality.UHD4K);
        }};
    }

    /**
     * Keyed by each ContentQuality's name, so a name not in this table yields null.
     */
    private static final Map<String, IviPlayerQuality> qualityByName = new HashMap<String, IviPlayerQuality>() {{
        put(ContentQuality.AUTO.getName(), IviPlayerQuality.AUTO);
        put(ContentQuality.LOW.getName(), IviPlayerQuality.LOW);
        put(ContentQuality.HIGH.getName(), IviPlayerQuality.NORMAL);
        put(ContentQuality.SUPER_HIGH.getName(), IviPlayerQuality.HIGH);
        put(ContentQuality.HD_720.getName(), IviPlayerQuality.HD720);
        put(ContentQuality.HD_1080.getName(), IviPlayerQuality.HD1080);
        put(ContentQuality.ULTRA_HD_4K.getName(), IviPlayerQuality.UHD4K);
    }};

    /**
     * Null or empty input gives null, while variants that all lack files or match no quality give
     * an empty list. Only the first file of each variant is checked, and duplicates are kept, so
     * two HD720 variants add HD720 twice.
     */
    public static List<IviPlayerQuality> toPlayerQualities(ContentVariant[] contentVariants) {
        if (ArrayUtils.isEmpty(contentVariants)) {
            return null;
        }

        final List<IviPlayerQuality> qualities = new ArrayList<>();
        for (final ContentVariant variant : contentVariants) {
            if (variant != null && !ArrayUtils.isEmpty(variant.files)) {
                final ru.valvonex.models.files.MediaFile file = variant.files[0];
                // Any adaptive format maps to AUTO, whatever its resolution.
                if (MediaFormat.isAdaptive(file.content_format)) {
                    qualities.add(qualityByName.get(ContentQuality.AUTO.getName()));
                } else {
                    final String name = ContentQuality.fromContentFormat(file.content_format).getName();
                    final IviPlayerQuality quality = qualityByName.get(name);
                    if (quality != null) {
                        qualities.add(quality);
                    }
                }
            }
        }
        return qualities;
    }

    /**
     * The name is lowercased before lookup, so it matches only keys stored in lowercase; a null
     * name gives null.
     */
    public static IviPlayerQuality fromName(String name) {
        return name != null ? qualityByName.get(name.toLowerCase()) : null;
    }

    /**
     * Null gives null. Otherwise, for example, NORMAL looks up its ordinal and yields
     * ContentQuality.HIGH.
     */
    public static ContentQuality toContentQuality(final IviPlayerQuality quality) {
        return quality != null ? qualityMap.get(quality.ordinal()) : null;
    }
}
