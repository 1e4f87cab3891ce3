/*
 * Marker interface with no members, taking E in and giving D out.
 */
package by.a1.common.cleanarchitecture.mapper

interface MapperToResponse<in E, out D>
