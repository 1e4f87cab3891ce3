/*
 * Single-method contract for converting a value of F into T.
 */
package by.a1.common.mappers

interface Mapper<F, T> {
    fun map(from: F): T
}
