/*
 * Holds an ApiProvider and a PromoCodeMapper, both checked with Intrinsics.checkNotNullParameter
 * before being stored in final fields.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.promo;

import by.a1.common.cleanarchitecture.data.mapper.promocode.promocode.PromoCodeMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PromoCodeRepository;

@InjectConstructor
public final class PromoCodeRepositoryImpl implements PromoCodeRepository {
    public final ApiProvider apiProvider;
    public final PromoCodeMapper promoCodeMapper;

    /**
     * Each dependency is checked by name before any field is assigned, so a failing check stops
     * construction.
     */
    public PromoCodeRepositoryImpl(ApiProvider apiProvider, PromoCodeMapper promoCodeMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(promoCodeMapper, "promoCodeMapper");
        this.apiProvider = apiProvider;
        this.promoCodeMapper = promoCodeMapper;
    }
}
