/*
 * Supplies BannerLinkedContentRatingMapper objects to Toothpick; the mapper has a no-argument
 * constructor, so the factory never reads anything from the scope it receives.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerLinkedContentRatingMapper__Factory implements Factory<BannerLinkedContentRatingMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag here is false, so Toothpick does not cache the result: each request for this type
   * runs createInstance again and returns a new mapper.
   */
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
  public BannerLinkedContentRatingMapper createInstance(Scope scope) {
    BannerLinkedContentRatingMapper bannerLinkedContentRatingMapper = new BannerLinkedContentRatingMapper();
    return bannerLinkedContentRatingMapper;
  }
}
