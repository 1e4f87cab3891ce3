/*
 * Holds the ContentTypedItemMapper that Toothpick injects. The constructor checks it with
 * Intrinsics.checkNotNullParameter before storing it in a public final field. The class defines no
 * mapping methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels.blackouts;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class ShortBlackoutMapper {
    public final ContentTypedItemMapper contentTypedItemMapper;

    public ShortBlackoutMapper(ContentTypedItemMapper contentTypedItemMapper) {
        Intrinsics.checkNotNullParameter(contentTypedItemMapper, "contentTypedItemMapper");
        this.contentTypedItemMapper = contentTypedItemMapper;
    }
}
