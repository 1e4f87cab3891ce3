/*
 * Injectable class with no fields or methods, built by its Toothpick factory.
 */
package by.a1.common.cleanarchitecture.data.mapper.purchase;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PurchaseMapper {
}
