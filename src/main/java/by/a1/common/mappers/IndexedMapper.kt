/*
 * Mapping contract from F to T that also receives the item's position.
 */
package by.a1.common.mappers

interface IndexedMapper<F, T> {
    fun map(index: Int, from: F): T
}
