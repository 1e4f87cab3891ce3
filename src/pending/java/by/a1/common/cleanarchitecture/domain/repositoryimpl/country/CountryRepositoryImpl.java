/*
 * Declares an empty CountryRepository implementation that Toothpick builds through its no-argument
 * constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.country;

import toothpick.InjectConstructor;

import unnamed.CountryRepository;

@InjectConstructor
public final class CountryRepositoryImpl implements CountryRepository {
}
