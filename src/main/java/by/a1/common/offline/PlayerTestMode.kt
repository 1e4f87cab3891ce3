/*
 * A process-wide singleton holding a mutable test-mode flag, created lazily with double-checked
 * locking on the companion object.
 */
package by.a1.common.offline

class PlayerTestMode private constructor() {
    var isTestMode: Boolean = false

    companion object {
        @Volatile
        private var INSTANCE: PlayerTestMode? = null

        @JvmStatic
        fun getInstance(): PlayerTestMode {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PlayerTestMode().also { INSTANCE = it }
            }
        }
    }

}
