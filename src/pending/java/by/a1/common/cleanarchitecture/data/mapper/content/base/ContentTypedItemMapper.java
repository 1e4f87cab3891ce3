/*
 * Maps a typed content response to a ContentTypedItem, replacing a missing response, id or type
 * with empty strings.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.data.model.content.base.ContentTypedItemResponse;

import toothpick.InjectConstructor;

import unnamed.ContentTypedItem;

@InjectConstructor
public final class ContentTypedItemMapper {

    public static ContentTypedItem toTypedItem(ContentTypedItemResponse response) {
        // For a response with id "42" and a null type, the result holds id "42" and an empty type.
        String id = response != null ? response.getId() : null;
        if (id == null) {
            id = "";
        }
        String type = response != null ? response.getType() : null;
        if (type == null) {
            type = "";
        }
        return new ContentTypedItem(id, type);
    }
}
