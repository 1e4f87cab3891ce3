/*
 * Builds ProgramsInfoRepositoryImpl for Toothpick from ApiProvider and ProgramInfoMapper found in
 * the requesting scope. getTargetScope returns its argument and every annotation flag is false, so
 * nothing here makes the repository a singleton, and each instance created carries its own fresh
 * cache.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.programs;

import by.a1.common.cleanarchitecture.data.mapper.content.programs.ProgramInfoMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgramsInfoRepositoryImpl__Factory implements Factory<ProgramsInfoRepositoryImpl> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ProgramsInfoRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    ProgramInfoMapper programInfoMapper = (ProgramInfoMapper) targetScope.getInstance(ProgramInfoMapper.class);
    // The mapper is passed to the constructor parameter named programsInfoMapper, which the
    // repository stores as programInfoMapper after its null check.
    ProgramsInfoRepositoryImpl programsInfoRepositoryImpl = new ProgramsInfoRepositoryImpl(apiProvider, programInfoMapper);
    return programsInfoRepositoryImpl;
  }
}
