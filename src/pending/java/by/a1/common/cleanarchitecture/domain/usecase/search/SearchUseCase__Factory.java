/*
 * Lets Toothpick build SearchUseCase by resolving a SearchRepository and an Android Context from
 * the given scope and passing them to the constructor. No scope, singleton or releasable flag is
 * set.
 */
package by.a1.common.cleanarchitecture.domain.usecase.search;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.SearchRepository;

public final class SearchUseCase__Factory implements Factory<SearchUseCase> {
    @Override
    public SearchUseCase createInstance(Scope scope) {
        // The target scope is the incoming scope unchanged, so lookups never move to a parent or
        // child scope here.
        scope = getTargetScope(scope);
        // Dependencies are fetched in constructor order: repository first, then Context.
        SearchRepository searchRepository = scope.getInstance(SearchRepository.class);
        Context context = scope.getInstance(Context.class);
        return new SearchUseCase(searchRepository, context);
    }
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
    /**
     * With every flag false, Toothpick gets no reason to cache the result, and each request runs
     * createInstance again.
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
}
