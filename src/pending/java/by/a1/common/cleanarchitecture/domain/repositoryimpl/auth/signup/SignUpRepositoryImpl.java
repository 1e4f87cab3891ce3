/*
 * Empty sign-up repository that Toothpick builds through its injectable no-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.signup;

import toothpick.InjectConstructor;

import unnamed.SignUpRepository;

@InjectConstructor
public final class SignUpRepositoryImpl implements SignUpRepository {
}
