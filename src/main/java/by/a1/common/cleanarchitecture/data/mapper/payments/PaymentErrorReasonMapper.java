/*
 * Injectable class with no members, built by Toothpick without arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PaymentErrorReasonMapper {
}
