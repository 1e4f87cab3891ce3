/*
 * Toothpick factory for SeasonNumberMapper: createInstance ignores the scope's bindings and
 * returns a new instance on each call. getTargetScope passes its argument through unchanged, and
 * every annotation query reports false, so no scope or singleton handling is declared.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import toothpick.Factory;
import toothpick.Scope;

public final class SeasonNumberMapper__Factory implements Factory<SeasonNumberMapper> {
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
   public SeasonNumberMapper createInstance(Scope scope) {
      return new SeasonNumberMapper();
   }
}
