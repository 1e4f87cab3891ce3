package by.a1.common.features.difflist

/**
 * Object with a stable id, used to compute list differences.
 */
interface WithId {
    /**
     * Should stay the same when the object's other fields change.
     */
    val id: String
}
