/*
 * Holds a catchup availability mapper and an image URL resolver, both checked for null when built.
 * In what is shown, the class only stores the two collaborators and offers no mapping method.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.channels;

import by.a1.common.cleanarchitecture.data.mapper.content.events.CatchupAvailabilityMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.InjectConstructor;

import unnamed.ArgumentCheckKt;

@InjectConstructor
public final class ShortChannelMapper {

    public final ImageUrlResolver imageUrlResolver;

    public final CatchupAvailabilityMapper catchupAvailabilityMapper;

    /**
     * The parameters come catchup mapper first, but the null checks run on the resolver first.
     */
    public ShortChannelMapper(CatchupAvailabilityMapper catchupAvailabilityMapper, ImageUrlResolver imageUrlResolver) {
        ArgumentCheckKt.checkNotNullArgument("imageUrlResolver", imageUrlResolver);
        ArgumentCheckKt.checkNotNullArgument("catchupAvailabilityMapper", catchupAvailabilityMapper);
        this.imageUrlResolver = imageUrlResolver;
        this.catchupAvailabilityMapper = catchupAvailabilityMapper;
    }
}
