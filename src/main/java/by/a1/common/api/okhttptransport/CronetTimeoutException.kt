/*
 * An IOException subtype that carries no message or cause of its own.
 */
package by.a1.common.api.okhttptransport

import java.io.IOException

class CronetTimeoutException : IOException()
