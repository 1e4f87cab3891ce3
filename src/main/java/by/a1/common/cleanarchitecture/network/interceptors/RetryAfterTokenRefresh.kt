/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package by.a1.common.cleanarchitecture.network.interceptors

class RetryAfterTokenRefresh
