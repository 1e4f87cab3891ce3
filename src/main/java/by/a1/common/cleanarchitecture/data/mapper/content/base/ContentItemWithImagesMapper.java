/*
 * Empty injectable mapper; its factory still resolves an ImageUrlResolver.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ContentItemWithImagesMapper {
}
