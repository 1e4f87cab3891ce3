/*
 * Has no state or methods; Toothpick builds it with the default constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.subscriptions;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SubscriptionsAutorenewMapper {
}
