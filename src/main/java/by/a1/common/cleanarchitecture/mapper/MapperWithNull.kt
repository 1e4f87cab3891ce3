/*
 * Contract for mapping a D that may be null into an E, so implementations must handle null input.
 */
package by.a1.common.cleanarchitecture.mapper

interface MapperWithNull<out E, in D> {
    fun map(response: D?): E
}
