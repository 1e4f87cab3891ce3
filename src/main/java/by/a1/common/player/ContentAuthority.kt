/*
 * Caches, in one process-wide instance, a system id fetched lazily from a replaceable provider
 * whose default returns null.
 */
package by.a1.common.player

class ContentAuthority private constructor() {
    private var systemId: String? = null

    var infoProvider: ContentAuthorityInfoProvider? = DefaultContentAuthorityInfoProvider()

    fun getSystemId(): String? {
        // Null is not cached, so the provider is asked again on every call until it gives a value;
        // after that, changing infoProvider has no effect.
        if (systemId == null) {
            systemId = infoProvider?.getSystemId()
        }
        return systemId
    }

    class DefaultContentAuthorityInfoProvider : ContentAuthorityInfoProvider {
        override fun getSystemId(): String? {
            return null
        }
    }

    interface ContentAuthorityInfoProvider {
        fun getSystemId(): String?
    }

    companion object {
        @Volatile
        private var instance: ContentAuthority? = null

        @JvmStatic
        fun getInstance(): ContentAuthority {
            val local = instance
            if (local == null) {
                // The second check under the lock stops two threads that both read null from each
                // creating an instance.
                return synchronized(this) {
                    var created = instance
                    if (created == null) {
                        created = ContentAuthority()
                        instance = created
                    }
                    created
                }
            }
            return local
        }
    }
}
