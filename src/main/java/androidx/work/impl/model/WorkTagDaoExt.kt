@file:JvmName("WorkTagDaoExtKt")

package androidx.work.impl.model

/**
 * Adds items of a set into the [WorkTagDao]
 */
fun WorkTagDao.insertTagsForWorkSpec(id: String, tags: Set<String>) {
    // One insert per tag; an empty set inserts nothing.
    tags.forEach { tag ->
        insert(WorkTag(tag = tag, workSpecId = id))
    }
}
