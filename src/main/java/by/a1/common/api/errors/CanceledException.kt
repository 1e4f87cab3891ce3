/*
 * An IOException with no message, used to signal a cancelled call.
 */
package by.a1.common.api.errors

import java.io.IOException

class CanceledException: IOException()
