/*
 * Implements PurchaseRepository as a stateless class with no members, which Toothpick builds
 * through its no-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.purchase;

import toothpick.InjectConstructor;

import unnamed.PurchaseRepository;

@InjectConstructor
public final class PurchaseRepositoryImpl implements PurchaseRepository {
}
