/*
 * Stateless injectable class with no members; Toothpick creates it through its default
 * constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.account;

import toothpick.InjectConstructor;

@InjectConstructor
public final class AccountPinCodeValidityMapper {
}
