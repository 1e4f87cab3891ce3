/*
 * Holds the ContentTypedItemMapper that Toothpick injects. The constructor checks it with
 * ArgumentCheckKt.checkParameter before storing it in a public final field. The class defines no
 * mapping methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels.blackouts;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;

import toothpick.InjectConstructor;

import unnamed.ArgumentCheckKt;

@InjectConstructor
public final class ShortBlackoutMapper {
    public final ContentTypedItemMapper contentTypedItemMapper;

    public ShortBlackoutMapper(ContentTypedItemMapper contentTypedItemMapper) {
        ArgumentCheckKt.checkParameter("contentTypedItemMapper", contentTypedItemMapper);
        this.contentTypedItemMapper = contentTypedItemMapper;
    }
}
