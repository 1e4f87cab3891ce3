/*
 * Looks up SystemIdInfo using a WorkGenerationalId's spec id and generation.
 */
@file:JvmName("SystemIdInfoDaoExtKt")

package androidx.work.impl.model

fun SystemIdInfoDao.getSystemIdInfoByGenerationalId(id: WorkGenerationalId): SystemIdInfo? =
    getSystemIdInfo(id.workSpecId, id.generation)
