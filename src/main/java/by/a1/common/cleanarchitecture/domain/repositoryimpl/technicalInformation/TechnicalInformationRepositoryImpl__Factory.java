/*
 * Builds a TechnicalInformationRepositoryImpl for Toothpick from an ApiProvider and three
 * technical-information mappers, for post data, status and speedtest link. All four come from the
 * caller's scope, since getTargetScope returns it unchanged. Every annotation flag answers false,
 * so this factory asks for no singleton, scope or releasable treatment.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.technicalInformation;

import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationPostDataMapper;
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationSpeedtestLinkMapper;
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class TechnicalInformationRepositoryImpl__Factory implements Factory<TechnicalInformationRepositoryImpl> {
  @Override
  public TechnicalInformationRepositoryImpl createInstance(Scope scope) {
    // The mappers are resolved in constructor order: post data, then status, then speedtest link.
    // This differs from the alphabetical import order. Each lookup can throw if the scope has no
    // binding for that type.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    TechnicalInformationPostDataMapper technicalInformationPostDataMapper = targetScope.getInstance(TechnicalInformationPostDataMapper.class);
    TechnicalInformationStatusMapper technicalInformationStatusMapper = targetScope.getInstance(TechnicalInformationStatusMapper.class);
    TechnicalInformationSpeedtestLinkMapper technicalInformationSpeedtestLinkMapper = targetScope.getInstance(TechnicalInformationSpeedtestLinkMapper.class);
    // All four parameter types differ, so passing them in the wrong order, or a changed
    // constructor, fails to compile.
    return new TechnicalInformationRepositoryImpl(apiProvider,technicalInformationPostDataMapper,technicalInformationStatusMapper,technicalInformationSpeedtestLinkMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
