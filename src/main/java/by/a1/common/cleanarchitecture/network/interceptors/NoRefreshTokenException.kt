/*
 * An IOException carrying the fixed message "No refresh token available".
 */
package by.a1.common.cleanarchitecture.network.interceptors

import java.io.IOException

class NoRefreshTokenException : IOException("No refresh token available")
