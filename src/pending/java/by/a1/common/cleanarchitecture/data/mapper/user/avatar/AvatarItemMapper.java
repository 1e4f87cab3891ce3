/*
 * Turns a possibly null avatar response into an AvatarItem. The id falls back to an empty string.
 * The image, which is null when the response is null, goes to the injected ImageUrlResolver, and
 * whatever the resolver returns becomes the item's URL with no further null handling.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.avatar;

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.data.model.user.avatar.AvatarResponse;
import by.a1.common.cleanarchitecture.domain.model.user.avatar.AvatarItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;

@InjectConstructor
public final class AvatarItemMapper {

    public final ImageUrlResolver imageUrlResolver;

    public AvatarItemMapper(ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.imageUrlResolver = imageUrlResolver;
    }

    public final AvatarItem toAvatarItem(AvatarResponse response) {
        String id = null;
        if (response != null) {
            id = response.getId();
        }

        String id2 = id == null ? "" : id;

        ImageResponse imageResponse = response != null ? response.getImage() : null;

        // The format is fixed; nothing in the response changes it.
        ImageFormat format = ImageFormat.WEBP;

        String imageUrl = imageUrlResolver.resolve(imageResponse, format);

        return new AvatarItem(id2, imageUrl);
    }
}
