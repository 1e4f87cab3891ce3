/*
 * Toothpick factory that builds SeriesInEpisodeMapper from a scope. createInstance resolves an
 * ExternalCatalogItemMapper and then a ContentItemWithImagesMapper from that scope, passes each to
 * checkArgumentNotNull with its name, and then calls the mapper's no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.details;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithImagesMapper;
import by.a1.common.cleanarchitecture.data.mapper.externalcatalog.ExternalCatalogItemMapper;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesInEpisodeMapper__Factory implements Factory<SeriesInEpisodeMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is returned unchanged, so the instance is created in whatever scope requests it.
    return scope;
  }

  @Override
  public SeriesInEpisodeMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both lookups run before either check, in this order.
    ExternalCatalogItemMapper externalCatalogItemMapper = targetScope.getInstance(ExternalCatalogItemMapper.class);
    ContentItemWithImagesMapper contentItemWithImagesMapper = targetScope.getInstance(ContentItemWithImagesMapper.class);
    Intrinsics.checkNotNullParameter(externalCatalogItemMapper, "externalCatalogItemMapper");
    Intrinsics.checkNotNullParameter(contentItemWithImagesMapper, "contentItemWithImagesMapper");
    return new SeriesInEpisodeMapper();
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
  public boolean hasSingletonAnnotation() {
    // Every annotation flag is false, so Toothpick neither caches nor releases the instance, and
    // each injection builds a new mapper.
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
}
