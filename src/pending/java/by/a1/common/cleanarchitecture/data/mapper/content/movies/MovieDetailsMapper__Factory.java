/*
 * Creates MovieDetailsMapper for Toothpick by resolving its seven constructor dependencies from
 * the scope it is given. It uses that scope as is, and reports no scope, singleton or releasable
 * annotation.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.movies;

import android.content.res.Resources;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCastMemberMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCertificationRatingMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.trailer.TrailerMapper;
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;
import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class MovieDetailsMapper__Factory implements Factory<MovieDetailsMapper> {
    @Override // toothpick.Factory
    public MovieDetailsMapper createInstance(Scope scope) {
        Scope parentScopeResolver = getTargetScope(scope);
        return new MovieDetailsMapper(parentScopeResolver.getInstance(Resources.class), parentScopeResolver.getInstance(ImageUrlResolver.class), parentScopeResolver.getInstance(ContentCertificationRatingMapper.class), parentScopeResolver.getInstance(ContentCastMemberMapper.class), parentScopeResolver.getInstance(PersonMapper.class), parentScopeResolver.getInstance(RatingMapper.class), parentScopeResolver.getInstance(TrailerMapper.class));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    /**
     * Every annotation flag is false, so the mapper is not bound to or cached in any scope.
     */
    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }
}
