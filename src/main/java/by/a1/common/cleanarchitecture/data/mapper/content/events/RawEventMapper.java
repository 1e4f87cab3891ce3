/*
 * Holds the ImageMapper and ImageUrlResolver that ProgramEventMapper.toRawEvent reads directly
 * from its public fields. The constructor checks both with checkParameter before storing them. The
 * class defines no mapping methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.events;

import by.a1.common.cleanarchitecture.data.mapper.image.ImageMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class RawEventMapper {
    public final ImageMapper imageMapper;
    public final ImageUrlResolver imageUrlResolver;

    public RawEventMapper(ImageMapper imageMapper, ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(imageMapper, "imageMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.imageMapper = imageMapper;
        this.imageUrlResolver = imageUrlResolver;
    }
}
