/*
 * Converts person data into PersonItem values in two ways: toPersonItem maps a single, possibly
 * null PersonResponse, and mapCastMembers filters and sorts a list of cast members. Both use the
 * shared ImageUrlResolver for the picture. Both also derive the line-broken name and the initials
 * from the name the same way, so items from either path show alike.
 */
package by.a1.common.cleanarchitecture.data.mapper.person;

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse;
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse;
import by.a1.common.cleanarchitecture.data.model.person.PersonResponse;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import by.a1.common.cleanarchitecture.domain.model.image.ImageType;
import by.a1.common.cleanarchitecture.domain.model.person.CastRole;
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.base.PersonKtKt;

import com.talnemex.velcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class PersonMapper {
    /**
     * Set once in the constructor and shared by both mapping methods.
     */
    public final ImageUrlResolver imageUrlResolver;

    public PersonMapper(ImageUrlResolver imageUrlResolver) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        this.imageUrlResolver = imageUrlResolver;
    }

    /**
     * Never returns null. A null response gives a PersonItem whose strings all fall back to "".
     * The role label is always R.string.peson_role_actor, and the identity is built from the same
     * id string the item carries.
     */
    public final PersonItem toPersonItem(PersonResponse personResponse) {
        String slug;
        String str2;
        String originalName;
        String description;
        ContentIdentity identity;
        String str6;
        String str8;
        String id = personResponse != null ? personResponse.getId() : null;
        String str9 = "";
        if (id == null) {
            id = "";
        }
        if (personResponse == null || (slug = personResponse.getSlug()) == null) {
            slug = "";
        }
        if (personResponse == null || (str2 = personResponse.getName()) == null) {
            str2 = "";
        }
        if (personResponse == null || (originalName = personResponse.getOriginalName()) == null) {
            originalName = "";
        }
        if (personResponse == null || (description = personResponse.getDescription()) == null) {
            description = "";
        }
        ImageUrlResolver imageUrlResolver = this.imageUrlResolver;
        List images = personResponse != null ? personResponse.getImages() : null;
        ImageType imageAspectRatio = ImageType.CARD_1_1;
        ImageFormat imageFormat = ImageFormat.WEBP;
        // Only the CARD_1_1 ratio in WEBP format is requested here, unlike the list of several
        // ratios used for cast members.
        String photoUrl = imageUrlResolver.resolveUrl(images, imageAspectRatio, 0, 0, imageFormat);
        identity = ContentIdentity.Companion.actors(id);
        if (personResponse == null || (str6 = personResponse.getName()) == null) {
            str6 = "";
        }
        // The name is read again with the same fallback, so the sort key and the search key come
        // from the same text as the displayed name.
        String sortKey = PersonKtKt.formatName(str6);
        if (personResponse != null && (str8 = personResponse.getName()) != null) {
            str9 = str8;
        }
        return new PersonItem(id, slug, str2, originalName, description, photoUrl, identity, sortKey, R.string.peson_role_actor, PersonKtKt.buildInitials(str9));
    }

    /**
     * Returns a sorted list of PersonItem, never null; a null input list becomes
     * EmptyItemList.INSTANCE. A member is dropped when its person is absent, when the name is null
     * or blank, or when CastRoleLookup finds no CastRole for its role. For example, three members
     * where one has a blank name and one has an unknown role yield one item.
     */
    public final List mapCastMembers(List castMembers) {
        List personItems;
        if (castMembers != null) {
            ArrayList arrayList = new ArrayList();
            for (ContentCastMemberResponse member : (List<ContentCastMemberResponse>) castMembers) {
                PersonResponse person = member.getPerson();
                PersonItem personItem = null;
                if (person != null) {
                    String name = person.getName();
                    // Blank names are set to null so that the single check below rejects both
                    // missing and whitespace-only names.
                    if (name == null || StringsKt.isBlank(name)) {
                        name = null;
                    }
                    if (name != null) {
                        String role = member.getRole();
                        CastRole castRole = CastRole.findByName(role);
                        if (castRole != null) {
                            String id = person.getId();
                            if (id == null) {
                                id = "";
                            }
                            List<ImageResponse> images = person.getImages();
                            // Passes the ratios in the order 1:1, 4:3, 2:3, 16:9, whereas
                            // toPersonItem passes only 1:1.
                            String photoUrl = this.imageUrlResolver.resolveFromTypes(images, new ImageType[]{ImageType.CARD_1_1, ImageType.CARD_4_3, ImageType.CARD_2_3, ImageType.CARD_16_9}, 0, 0, ImageFormat.WEBP);
                            String id2 = person.getId();
                            if (id2 == null) {
                                id2 = "";
                            }
                            // Cast items carry an empty slug and description and a null original
                            // name. Their label comes from the matched role rather than a fixed
                            // string.
                            personItem = new PersonItem(id, "", name, null, "", photoUrl, ContentIdentity.Companion.actors(id2), PersonKtKt.formatName(name), castRole.getLabelRes(), PersonKtKt.buildInitials(name));
                        }
                    }
                }
                if (personItem != null) {
                    arrayList.add(personItem);
                }
            }
            personItems = arrayList;
        } else {
            personItems = null;
        }
        if (personItems == null) {
            personItems = Collections.emptyList();
        }
        // The sort also runs on the fallback list, so every path returns a sorted result: by role,
        // director, writer, then actor.
        return CollectionsKt.sortedWith(personItems, Comparator.comparingInt(item -> CastRole.priorityOf(((PersonItem) item).getRole())));
    }

    /**
     * Actors of a content cast list as person items, in list order; members without a person or a
     * name are dropped. A null list gives an empty list.
     */
    public static List<PersonItem> fromDto(List<by.a1.common.content.base.dtos.CastMemberDto> castMembers) {
        List<PersonItem> items = new ArrayList<>();
        if (castMembers == null) {
            return items;
        }
        for (by.a1.common.content.base.dtos.CastMemberDto member : castMembers) {
            by.a1.common.content.base.dtos.PersonDto person = member.getPerson();
            String name = person != null ? person.getFullName() : null;
            if (!"actor".equals(member.getRole()) || name == null || name.isBlank()) {
                continue;
            }
            String photoUrl = by.a1.common.cleanarchitecture.data.model.image.ImageResponseKt.findImageUrl(person.getImages(),
                by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_1_1, by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_4_3,
                by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_2_3, by.a1.common.cleanarchitecture.domain.model.image.ImageType.CARD_16_9);
            items.add(new PersonItem(person.getId(), "", name, null, "", photoUrl,
                by.a1.common.content.ContentIdentity.Companion.actors(person.getId()), by.a1.common.content.base.PersonKtKt.formatName(name),
                R.string.peson_role_actor, by.a1.common.content.base.PersonKtKt.buildInitials(name)));
        }
        return items;
    }

    /**
     * A person with blank names and role -1, shown until the real one is loaded.
     */
    public static PersonItem emptyPerson() {
        return new PersonItem("", "", "", null, "", null,
            by.a1.common.content.ContentIdentity.Companion.actors(""), "", -1, "");
    }
}
