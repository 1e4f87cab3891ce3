@file:JvmName("g")

package androidx.work.impl.model

/**
 * Splits the generational id into work spec id and generation for the lookup.
 */
fun SystemIdInfoDao.a(id: WorkGenerationalId): SystemIdInfo? =
    getSystemIdInfo(id.workSpecId, id.generation)
