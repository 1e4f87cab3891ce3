/*
 * Converts a nullable WatchProgressResponse into a WatchProgress and puts a default in place of
 * every missing field, so it never fails on absent data. The id and update time fall back to empty
 * strings, percents to 0, and started and completed to false. The nested resource always goes to
 * the static ContentTypedItemMapper.toTypedItem, even when it is null.
 */
package by.a1.common.cleanarchitecture.data.mapper.watchprogress;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse;
import by.a1.common.cleanarchitecture.data.model.watchprogress.WatchProgressResponse;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentTypedItem;
import unnamed.WatchProgress;

@InjectConstructor
public final class WatchProgressMapper {

    /**
     * Injected through the constructor; map uses this field only for its null check, because the
     * conversion itself calls the static toTypedItem.
     */
    public final ContentTypedItemMapper contentTypedItemMapper;

    public WatchProgressMapper(ContentTypedItemMapper contentTypedItemMapper) {
        Intrinsics.checkNotNullParameter(contentTypedItemMapper, "contentTypedItemMapper");
        this.contentTypedItemMapper = contentTypedItemMapper;
    }

    /**
     * A null source still gives a result, WatchProgress("", 0, toTypedItem(null), "", false,
     * false). Each field is defaulted on its own, so a response with id "42" and no percents gives
     * id "42" with 0 percent.
     */
    public final WatchProgress map(WatchProgressResponse source) {
        String str = null;
        String id;
        if (source != null) {
            id = source.getId();
        } else {
            id = null;
        }
        String validString = "";
        if (id == null) {
            id = "";
        }
        Integer percents;
        int intValue;
        if (source != null && (percents = source.getPercents()) != null) {
            intValue = percents;
        } else {
            intValue = 0;
        }
        ContentTypedItemResponse response = source != null ? source.getResource() : null;
        // getClass() is called only so that a null field throws NullPointerException before the
        // static call runs.
        this.contentTypedItemMapper.getClass();
        ContentTypedItem item = ContentTypedItemMapper.toTypedItem(response);
        if (source != null) {
            str = source.getUpdatedAt();
        }
        if (str != null) {
            validString = str;
        }
        Boolean started;
        boolean booleanValue;
        if (source != null && (started = source.getStarted()) != null) {
            booleanValue = started;
        } else {
            booleanValue = false;
        }
        boolean completed = false;
        if (source != null) {
            Boolean completedValue = source.getCompleted();
            if (completedValue != null) {
                completed = completedValue;
            }
        }
        return new WatchProgress(id, intValue, item, validString, booleanValue, completed);
    }
}
