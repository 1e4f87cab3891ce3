/*
 * Holds the current access token and a change counter; both are read and written under one lock,
 * so a snapshot's token and generation always match.
 */
package by.a1.common.api

import by.a1.common.api.auth.items.AccessToken

class AuthGenerationTracker(initialToken: AccessToken?) {
    private var token: AccessToken? = initialToken
    private var generation: Long = 0

    @Synchronized
    fun update(value: AccessToken?) {
        // Setting an equal token leaves the generation unchanged.
        if (value == token) return
        token = value
        generation++
    }

    @Synchronized
    fun snapshot(): UserAuthSnapshot = UserAuthSnapshot(
        accessToken = token?.accessToken,
        generation = generation,
    )
}
