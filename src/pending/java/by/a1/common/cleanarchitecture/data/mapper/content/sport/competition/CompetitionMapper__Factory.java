/*
 * Toothpick factory for CompetitionMapper that pulls an ImageUrlResolver from the scope it
 * receives and wraps it in a new mapper. The target scope is the argument itself and every
 * annotation flag is false, so no scoping or singleton caching is declared.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.sport.competition;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class CompetitionMapper__Factory implements Factory<CompetitionMapper> {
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
   public CompetitionMapper createInstance(Scope scope) {
      // A new mapper is created on each call.
      ImageUrlResolver instance = this.getTargetScope(scope).getInstance(ImageUrlResolver.class);
      return new CompetitionMapper(instance);
   }
}
