/*
 * Empty injectable class with no state or behavior, built through its default constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ProductFeatureMapper {
}
