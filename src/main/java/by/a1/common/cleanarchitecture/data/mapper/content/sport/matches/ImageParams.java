/*
 * The image settings a match mapper resolves its pictures with: the resolver it was built with.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.matches;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

public final class ImageParams {
    public ImageUrlResolver imageUrlResolver;
}
