/*
 * Orders persons by the order of the PersonMapper.Role entry whose key equals their role. Roles
 * with no match get Int.MAX_VALUE, so they sort after every known role and tie with one another.
 */
package by.a1.common.cleanarchitecture.data.mapper.person

import by.a1.common.cleanarchitecture.domain.model.person.PersonItem

internal class RoleOrderComparator : Comparator<PersonItem> {
    override fun compare(
        first: PersonItem,
        second: PersonItem,
    ): Int {
        val firstOrder = PersonMapper.Role.entries.find { it.key == first.role }?.order ?: Int.MAX_VALUE
        val secondOrder = PersonMapper.Role.entries.find { it.key == second.role }?.order ?: Int.MAX_VALUE
        // compareTo is used instead of subtraction, which could overflow when one side is
        // Int.MAX_VALUE.
        return firstOrder.compareTo(secondOrder)
    }
}
