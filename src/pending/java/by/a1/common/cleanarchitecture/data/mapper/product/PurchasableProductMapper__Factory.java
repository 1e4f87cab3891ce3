/*
 * Toothpick factory that fetches the plan, feature, banner and description mappers from the given
 * scope, in constructor order, and builds a PurchasableProductMapper from them on each
 * createInstance call.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import toothpick.Factory;
import toothpick.Scope;

public final class PurchasableProductMapper__Factory implements Factory<PurchasableProductMapper> {
  @Override
  public PurchasableProductMapper createInstance(Scope scope) {
    // getTargetScope hands back the same scope, so all four lookups use the scope the caller
    // passed in.
    scope = getTargetScope(scope);
    ProductPlanItemMapper productPlanItemMapper = (ProductPlanItemMapper) scope.getInstance(ProductPlanItemMapper.class);
    ProductFeatureMapper productFeatureMapper = (ProductFeatureMapper) scope.getInstance(ProductFeatureMapper.class);
    FeaturedProductBannerItemMapper featuredProductBannerItemMapper = (FeaturedProductBannerItemMapper) scope.getInstance(FeaturedProductBannerItemMapper.class);
    FeaturedProductDescriptionItemMapper featuredProductDescriptionItemMapper = (FeaturedProductDescriptionItemMapper) scope.getInstance(FeaturedProductDescriptionItemMapper.class);
    return new PurchasableProductMapper(productPlanItemMapper, productFeatureMapper, featuredProductBannerItemMapper, featuredProductDescriptionItemMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation query returns false, so Toothpick treats the mapper as unscoped and does not
   * cache it as a singleton. A request can therefore receive a newly built mapper whose
   * dependencies are resolved at that time.
   */
  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
