/*
 * An empty use case class whose only content is the constructor-injection marker.
 */
package by.a1.common.cleanarchitecture.domain.usecase.auth.sigup;

import toothpick.InjectConstructor;

@InjectConstructor
public final class SignUpUseCase {
}
