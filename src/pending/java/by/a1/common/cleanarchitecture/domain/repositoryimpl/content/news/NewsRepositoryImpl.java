/*
 * Empty NewsRepository implementation that Toothpick builds through its no-argument constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.news;

import toothpick.InjectConstructor;

import unnamed.NewsRepository;

@InjectConstructor
public final class NewsRepositoryImpl implements NewsRepository {
}
