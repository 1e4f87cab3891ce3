/*
 * Holds an ApiProvider and a PromoCodeMapper, both checked with ArgumentCheckKt.requireArgument
 * before being stored in final fields.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.promo;

import by.a1.common.cleanarchitecture.data.mapper.promocode.promocode.PromoCodeMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import unnamed.ArgumentCheckKt;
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
        ArgumentCheckKt.requireArgument("apiProvider", apiProvider);
        ArgumentCheckKt.requireArgument("promoCodeMapper", promoCodeMapper);
        this.apiProvider = apiProvider;
        this.promoCodeMapper = promoCodeMapper;
    }
}
