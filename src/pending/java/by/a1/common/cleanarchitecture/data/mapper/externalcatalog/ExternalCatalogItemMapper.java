/*
 * Maps an ExternalCatalogItemResponse, which may be null, to an ExternalCatalogItem. Id and name
 * default to empty strings, the image URL comes from the injected ImageUrlResolver given the
 * CARD_ICON and LOGO types, and package info is built inline from the response's smartphone and TV
 * package ids.
 */
package by.a1.common.cleanarchitecture.data.mapper.externalcatalog;

import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogItemResponse;
import by.a1.common.cleanarchitecture.data.model.externalcatalog.ExternalCatalogPackageInfoResponse;
import by.a1.common.content.images.ExternalCatalogItem;
import by.a1.common.cleanarchitecture.domain.model.externalcatalog.ExternalCatalogPackageInfoItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;

@InjectConstructor
public final class ExternalCatalogItemMapper {

    public final ExternalCatalogPackageInfoItemMapper packageInfoItemMapper;
    public final ImageUrlResolver imageUrlResolver;

    public ExternalCatalogItemMapper(
            ExternalCatalogPackageInfoItemMapper externalCatalogPackageInfoItemMapper,
            ImageUrlResolver imageUrlResolver
    ) {
        Intrinsics.checkNotNullParameter(externalCatalogPackageInfoItemMapper, "externalCatalogPackageInfoItemMapper");
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.packageInfoItemMapper = externalCatalogPackageInfoItemMapper;
        this.imageUrlResolver = imageUrlResolver;
    }

    /**
     * A null response is accepted and yields an item with empty id and name and no package info;
     * the image URL is whatever the resolver returns for null images.
     */
    public final ExternalCatalogItem toExternalCatalogItem(
            ExternalCatalogItemResponse response
    ) {
        String id = response != null ? response.getId() : null;
        if (id == null) id = "";

        String name = response != null ? response.getName() : null;
        if (name == null) name = "";

        List images = response != null ? response.getImages() : null;

        // The types are passed as CARD_ICON first and then LOGO.
        String imageUrl = ImageUrlResolver.resolve(imageUrlResolver, images, new ImageType[]{ImageType.CARD_ICON, ImageType.LOGO});

        ExternalCatalogPackageInfoItem externalCatalogPackageInfoItem = null;
        if (response != null) {
            ExternalCatalogPackageInfoResponse packageInfo = response.getPackageInfo();
            // Package info is created only when the response carries one; otherwise the item's
            // package field stays null instead of holding empty ids.
            if (packageInfo != null) {
                String smartphonePackageId = packageInfo.getSmartphonePackageId();
                if (smartphonePackageId == null) smartphonePackageId = "";
                String tvPackageId = packageInfo.getTvPackageId();
                if (tvPackageId == null) tvPackageId = "";
                // Inside a present package each missing id becomes "", so a package with only a TV
                // id gives a smartphone id of "" alongside that TV id.
                externalCatalogPackageInfoItem = new ExternalCatalogPackageInfoItem(smartphonePackageId, tvPackageId);
            }
        }

        return new ExternalCatalogItem(id, name, imageUrl, externalCatalogPackageInfoItem);
    }

}
