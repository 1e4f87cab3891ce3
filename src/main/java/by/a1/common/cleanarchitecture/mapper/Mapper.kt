/*
 * Marker interface with no members, taking E in and giving D out.
 */
package by.a1.common.cleanarchitecture.mapper

interface Mapper<in E, out D>
