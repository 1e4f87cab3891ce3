/*
 * Tracks the last value passed to invoke; each instance watches one stream of values.
 */
package by.a1.common.content

class GetDataStatus {
    object EMPTY

    private var data: Any? = EMPTY

    /**
     * Not declared operator, so it must be called as invoke(...). It compares by equals: invoke(1)
     * gives INIT, a second invoke(1) gives SAME, and invoke(2) gives CHANGED and stores 2. The
     * first call stores its argument even when it is null.
     */
    fun invoke(data: Any?): DataStatus =
        when (this.data) {
            EMPTY -> {
                this.data = data
                DataStatus.INIT
            }

            data -> DataStatus.SAME
            else -> {
                this.data = data
                DataStatus.CHANGED
            }
        }
}
