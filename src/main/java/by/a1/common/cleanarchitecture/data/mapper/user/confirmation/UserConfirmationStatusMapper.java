/*
 * Injectable class with no fields or methods, so instances hold no state.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.confirmation;

import toothpick.InjectConstructor;

@InjectConstructor
public final class UserConfirmationStatusMapper {

}
