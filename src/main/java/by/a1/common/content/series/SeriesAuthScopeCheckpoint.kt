/*
 * Wraps an auth scope whose scope is visible only inside the module. Outside callers can capture
 * and compare a scope without reading its fingerprint or generation.
 */
package by.a1.common.content.series

class SeriesAuthScopeCheckpoint internal constructor(
    internal val scope: SeriesAuthScope,
) {
    /**
     * Equality and hash delegate to the wrapped scope. Checkpoints built from the same token and
     * generation compare equal, and a new token or generation makes them differ.
     */
    override fun equals(other: Any?): Boolean =
        other is SeriesAuthScopeCheckpoint && scope == other.scope

    override fun hashCode(): Int = scope.hashCode()

    companion object {
        fun from(accessToken: String?, generation: Long): SeriesAuthScopeCheckpoint =
            SeriesAuthScopeCheckpoint(SeriesAuthScope.from(accessToken, generation))
    }
}
