/*
 * Wraps a social sign-in as a suspend function object that returns an access token, matching the
 * shape of the call that SignInUseCase.execute takes.
 */
package by.a1.common.cleanarchitecture.domain.usecase.sigin

import by.a1.common.api.auth.items.AccessToken
import by.a1.common.cleanarchitecture.domain.model.configs.auth.SocialType

private class SignInBySocialCall(
    private val signInUseCase: SignInUseCase,
    private val socialCode: String,
    private val socialType: SocialType,
) : suspend () -> AccessToken {
    /**
     * Each invocation makes a new repository request. It saves no token and reports no analytics
     * itself.
     */
    override suspend fun invoke(): AccessToken = signInUseCase.signInRepository.signInBySocial(
        socialCode = socialCode,
        socialType = socialType,
    )
}
