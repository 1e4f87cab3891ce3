package by.a1.common.cleanarchitecture.mapper

/**
 * Коммон интерфейс отображающий обьект видн Е в вид Д, где 'Е' - это обычно энтити, 'Д' - доменная модель
 */

interface IMapper<E: Any, D: Any>
