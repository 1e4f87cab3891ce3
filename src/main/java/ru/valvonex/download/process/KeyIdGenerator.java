package ru.valvonex.download.process;

import com.liulishuo.filedownloader.services.DefaultIdGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloader's task ids: a file whose id was kept for its path gets that id (the hash of its
 * task key, see FilesDownloadProcessHandler), any other the downloader's own.
 */
final class KeyIdGenerator extends DefaultIdGenerator {
    private static final Map<String, Integer> IDS_BY_PATH = new ConcurrentHashMap<>();

    static void keep(final String path, final int id) {
        IDS_BY_PATH.put(path, id);
    }

    @Override
    public int generateId(final String url, final String path, final boolean pathAsDirectory) {
        final Integer id = pathAsDirectory ? null : IDS_BY_PATH.get(path);
        return id != null ? id : super.generateId(url, path, pathAsDirectory);
    }
}
