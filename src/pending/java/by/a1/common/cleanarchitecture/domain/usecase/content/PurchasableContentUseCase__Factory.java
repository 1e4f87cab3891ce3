/*
 * Builds PurchasableContentUseCase for the toothpick injector. It resolves the five collaborators
 * from the requesting scope and passes them to the constructor. Every annotation flag reports
 * false, so toothpick treats the class as unscoped and does not cache the instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content;

import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.series.SeriesDetailsUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.product.ProductUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.product.rentplan.RentPlansUseCase;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.MoviesRepository;

/**
 * Factory class used to create instances of {@link PurchasableContentUseCase PurchasableContentUseCase } with toothpick.
 */
public final class PurchasableContentUseCase__Factory implements Factory<PurchasableContentUseCase> {

  /**
   * Hands back the scope it is given, so dependencies come from whichever scope asked for the
   * instance and not from a fixed parent.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public PurchasableContentUseCase createInstance(Scope scope) {
    // Lookups run in constructor parameter order. If toothpick cannot provide any one of the five
    // types, the call fails here and the use case is never built.
    Scope targetScope = getTargetScope(scope);
    RentPlansUseCase rentPlansUseCase = targetScope.getInstance(RentPlansUseCase.class);
    ProductUseCase productUseCase = targetScope.getInstance(ProductUseCase.class);
    MoviesRepository moviesRepository = targetScope.getInstance(MoviesRepository.class);
    SeriesDetailsUseCase seriesDetailsUseCase = targetScope.getInstance(SeriesDetailsUseCase.class);
    ChannelsUseCase channelsUseCase = targetScope.getInstance(ChannelsUseCase.class);
    return new PurchasableContentUseCase(rentPlansUseCase, productUseCase, moviesRepository, seriesDetailsUseCase, channelsUseCase);
  }
}
