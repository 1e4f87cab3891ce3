/*
 * Injectable mapper with no fields or methods, built without arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.externalcatalog;

import toothpick.InjectConstructor;

@InjectConstructor
public final class ExternalCatalogPackageInfoItemMapper {

}
