/*
 * Creates a VoteRepository by taking a VoteApiInterface from the Toothpick scope and passing it to
 * the constructor. No annotation flag is set, so each call yields a new repository.
 */
package com.talnemex.common.content.votes;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Registry to create instances of {@link com.talnemex.common.content.votes.VoteRepository}.
 */
public final class VoteRepository__Factory implements Factory<VoteRepository> {
    /**
     * The passed scope is used as it is, so VoteApiInterface is resolved from the requester's
     * scope.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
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
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public com.talnemex.common.content.votes.VoteRepository createInstance(Scope scope) {
        scope = getTargetScope(scope);
        final VoteApiInterface voteApiInterfaceInstance = scope.getInstance(com.talnemex.common.content.votes.VoteApiInterface.class);
        final VoteRepository voteRepository = new VoteRepository(
                voteApiInterfaceInstance
        );
        return voteRepository;
    }
}
