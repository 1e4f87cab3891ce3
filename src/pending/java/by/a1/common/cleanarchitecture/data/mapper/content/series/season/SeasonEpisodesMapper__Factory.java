/*
 * Toothpick factory that builds a SeasonEpisodesMapper by fetching its EpisodeInSeasonMapper from
 * the scope it is given. Every annotation flag reports false, so the factory declares no scope,
 * singleton or releasable behaviour for the mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.season;

import by.a1.common.cleanarchitecture.data.mapper.content.series.episode.EpisodeInSeasonMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class SeasonEpisodesMapper__Factory implements Factory<SeasonEpisodesMapper> {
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
   public SeasonEpisodesMapper createInstance(Scope scope) {
      // getTargetScope returns its argument, so the dependency comes from the caller's own scope.
      EpisodeInSeasonMapper instance = this.getTargetScope(scope).getInstance(EpisodeInSeasonMapper.class);
      return new SeasonEpisodesMapper(instance);
   }
}
