/*
 * Toothpick factory for SeasonMapper that needs nothing from the scope and hands back a fresh
 * instance on each createInstance call; all annotation flags are false, and the target scope is
 * the one passed in.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import toothpick.Factory;
import toothpick.Scope;

public final class SeasonMapper__Factory implements Factory<SeasonMapper> {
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
   public SeasonMapper createInstance(Scope scope) {
      return new SeasonMapper();
   }
}
