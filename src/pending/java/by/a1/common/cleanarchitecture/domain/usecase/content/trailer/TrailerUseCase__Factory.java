/*
 * Builds TrailerUseCase for Toothpick by resolving a StreamUseCase and a TrailerRepository from
 * the scope it receives and passing them to the constructor. All annotation queries return false,
 * so no singleton or scope binding is declared, and each call produces a new instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.trailer;

import by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.TrailerRepository;

public final class TrailerUseCase__Factory implements Factory<TrailerUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public TrailerUseCase createInstance(Scope scope) {
    // getTargetScope hands back the given scope, so both dependencies are looked up where the
    // request came from.
    Scope targetScope = this.getTargetScope(scope);
    StreamUseCase streamUseCase = targetScope.getInstance(StreamUseCase.class);
    TrailerRepository trailerRepository = targetScope.getInstance(TrailerRepository.class);
    TrailerUseCase trailerUseCase = new TrailerUseCase(streamUseCase, trailerRepository);
    return trailerUseCase;
  }
}
