@file:JvmName("r0")

package androidx.work.impl.model

/**
 * Adds items of a set into the [WorkTagDao]
 */
fun WorkTagDao.a(id: String, tags: Set<String>) {
    // One insert per tag; an empty set inserts nothing.
    tags.forEach { tag ->
        insert(WorkTag(tag = tag, workSpecId = id))
    }
}
