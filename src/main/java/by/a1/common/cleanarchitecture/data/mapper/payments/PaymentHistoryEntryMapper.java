/*
 * Injectable class with no members, built without constructor arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PaymentHistoryEntryMapper {

}
