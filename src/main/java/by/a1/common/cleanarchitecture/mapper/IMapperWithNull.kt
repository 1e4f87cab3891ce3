package by.a1.common.cleanarchitecture.mapper

/**
 * Коммон интерфейс отображающий обьект видн Е в вид Д, где 'Е' - это обычно энтити, 'Д' - доменная модель
 * в отличии от [IMapper] допускается возврат Д или E может быть null, поэтому нужно явно указать типы
 */

interface IMapperWithNull<E: Any?, D: Any?>
