/*
 * Maps a named content response into a ContentItemWithName whose text fields are never null. Its
 * image URL is resolved by the injected ImageUrlResolver with the CARD_1_1 ratio and the WEBP
 * format.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentItemWithName;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import unnamed.ImageRatio;

@InjectConstructor
public final class ContentItemWithNameMapper {
    /**
     * The injected resolver is set once in the constructor and used for every mapping.
     */
    public final ImageUrlResolver imageUrlResolver;

    public ContentItemWithNameMapper(ImageUrlResolver imageUrlResolver) {
        // The resolver is checked here because the factory passes its lookup result straight
        // through.
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.imageUrlResolver = imageUrlResolver;
    }

    public final ContentItemWithName toContentItemWithName(ContentItemWithNameResponse response) {
        // A null response still yields an item: id, name, slug and short description become empty
        // strings, and pinRequest becomes false.
        String id = response != null ? response.getId() : null;
        if (id == null) {
            id = "";
        }
        String name = response != null ? response.getName() : null;
        if (name == null) {
            name = "";
        }
        String slug = response != null ? response.getSlug() : null;
        if (slug == null) {
            slug = "";
        }
        String shortDescription = response != null ? response.getShortDescription() : null;
        if (shortDescription == null) {
            shortDescription = "";
        }
        List images = response != null ? response.getImages() : null;
        // The images may be null here; the resolver receives them as they are.
        String imageUrl = imageUrlResolver.resolveUrl(images, ImageRatio.CARD_1_1, ImageFormat.WEBP);
        Boolean pinRequestValue = response != null ? response.getPinRequest() : null;
        // Only an explicit true sets pinRequest.
        boolean pinRequest = pinRequestValue != null ? pinRequestValue : false;
        return new ContentItemWithName(id, name, slug, shortDescription, imageUrl, pinRequest);
    }
}
