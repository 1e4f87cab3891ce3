/*
 * Empty injectable class; its generated factory creates it with no dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth.password;

import toothpick.InjectConstructor;

@InjectConstructor
public final class PasswordResetWithoutConfirmationStatusMapper {
}
