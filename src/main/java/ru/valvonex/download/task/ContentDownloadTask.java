package ru.valvonex.download.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files of one content download. A content key K keeps its files under sub keys K + suffix:
 * those of its DASH parts (manifest, video, audio) unless other suffixes were kept for it.
 */
public final class ContentDownloadTask {

    private static final Map<String, Set<String>> KEY_FILES_SUFFIXES = new ConcurrentHashMap<>();

    private ContentDownloadTask() { }

    public static List<String> getSubKeys(final String key) {
        Set<String> suffixes = KEY_FILES_SUFFIXES.get(key);
        if (suffixes == null) {
            suffixes = DashDownloadTask.getSuffixKeys();
        }
        final List<String> subKeys = new ArrayList<>();
        for (final String suffix : suffixes) {
            subKeys.add(key + suffix);
        }
        return subKeys;
    }

    public static void removeKeyFilesSuffixes(final String key) {
        KEY_FILES_SUFFIXES.remove(key);
    }
}
