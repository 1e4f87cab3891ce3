/*
 * Empty audio-show details repository, built by Toothpick through its injectable no-argument
 * constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.audioshow;

import toothpick.InjectConstructor;

import unnamed.AudioShowDetailsRepository;

@InjectConstructor
public final class AudioShowDetailsRepositoryImpl implements AudioShowDetailsRepository {
}
