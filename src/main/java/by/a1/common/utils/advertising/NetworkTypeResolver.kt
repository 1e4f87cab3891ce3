/*
 * Abstract base type with no members beyond a source-only Type annotation.
 */
package by.a1.common.utils.advertising

abstract class NetworkTypeResolver {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    companion object
}
