/*
 * Empty injectable class with no fields or methods, created through its default constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.InjectConstructor;

@InjectConstructor
public final class FeaturedProductDescriptionItemMapper {
}
