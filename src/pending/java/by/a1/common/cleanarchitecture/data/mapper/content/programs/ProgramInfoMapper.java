/*
 * Converts one program-details response into the domain ProgramInfoItem. toProgramInfoItem reads
 * the response field by field and names genres, countries and the program type through
 * ContentItemWithNameMapper. It turns actor cast entries into PersonItem values, collects director
 * and writer names through ContentCastMemberMapper, and resolves a WEBP preview URL through
 * ImageUrlResolver. A null response or null field is never dereferenced; it falls back to an empty
 * string, the shared EmptyList, zero or null instead. The collaborators are set once in the
 * constructor and only read afterwards, so one instance can map many responses.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.programs;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentCastMemberMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentItemWithNameMapper;
import by.a1.common.cleanarchitecture.data.mapper.person.PersonMapper;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse;
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse;
import by.a1.common.cleanarchitecture.data.model.content.programs.ProgramInfoResponse;
import by.a1.common.cleanarchitecture.data.model.person.PersonResponse;
import by.a1.common.content.ContentIdentity;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentItemWithName;
import by.a1.common.content.ContentType;
import by.a1.common.cleanarchitecture.domain.model.content.programs.ProgramInfoItem;
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import com.talnemex.velcom.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.ContentIdentityCompanion;
import java.util.Collections;
import by.a1.common.cleanarchitecture.domain.model.image.ImageFormat;
import unnamed.ImageSize;
import unnamed.PersonDefault;
import unnamed.PersonDefaults;

/**
 * Maps {@link ProgramInfoResponse} to {@link ProgramInfoItem}.
 */
@InjectConstructor
public final class ProgramInfoMapper {

    /**
     * Resolves the program's own preview image; actor photos go through the resolver held by
     * personMapper instead.
     */
    public final ImageUrlResolver imageUrlResolver;

    public final ContentCastMemberMapper contentCastMemberMapper;

    public final ContentItemWithNameMapper contentItemWithNameMapper;

    /**
     * Only its imageUrlResolver field is read, for actor photos.
     */
    public final PersonMapper personMapper;

    /**
     * Each collaborator goes through Intrinsics.checkNotNullParameter before being stored,
     * and the final fields are never reassigned.
     */
    public ProgramInfoMapper(ImageUrlResolver imageUrlResolver, ContentCastMemberMapper contentCastMemberMapper, ContentItemWithNameMapper contentItemWithNameMapper, PersonMapper personMapper) {
        Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
        Intrinsics.checkNotNullParameter(contentCastMemberMapper, "contentCastMemberMapper");
        Intrinsics.checkNotNullParameter(contentItemWithNameMapper, "contentItemWithNameMapper");
        Intrinsics.checkNotNullParameter(personMapper, "personMapper");
        this.imageUrlResolver = imageUrlResolver;
        this.contentCastMemberMapper = contentCastMemberMapper;
        this.contentItemWithNameMapper = contentItemWithNameMapper;
        this.personMapper = personMapper;
    }

    /**
     * Builds the item in a fixed sequence and accepts a null response. For example, a null
     * response gives id "", empty genre, country and actor lists, year 0, a null type name and pin
     * false. Director and writer names come from getNamesByRole with a null list, and the image
     * comes from the resolver with null images.
     */
    public final ProgramInfoItem toProgramInfoItem(ProgramInfoResponse response) {
        // Stays null; it is the images value passed to the resolver when the response is null.
        List noImages = null;

        Iterable genres;
        ArrayList genreItems;
        ContentItemWithNameMapper itemMapper;
        itemMapper = this.contentItemWithNameMapper;

        // This first pass keeps whole ContentItemWithName objects, unlike the name-only pass
        // below, because the pin flag is read from them. A null genre list leaves genreItems null.
        if (response != null && (genres = response.getGenres()) != null) {
            // The returned size is used only as the initial ArrayList capacity.
            int genreCount = CollectionsKt.collectionSizeOrDefault(genres, 10);
            ArrayList genreItems1 = new ArrayList(genreCount);

            Iterator<ContentItemWithNameResponse> iterator = ((Iterable<ContentItemWithNameResponse>) genres).iterator();
            while (iterator.hasNext()) {
                ContentItemWithNameResponse genre = iterator.next();
                genreItems1.add(itemMapper.toContentItemWithName(genre));
            }
            genreItems = genreItems1;
        } else genreItems = null;
        String programId;
        String id;
        if (response != null) {
            id = response.getId();
        } else id = null;
        // A missing id becomes "", so the item's id is never null.
        if (id != null) {
            programId = id;
        } else programId = "";

        // This single EmptyList instance is used for every absent list below.
        List emptyList = Collections.emptyList();

        Iterable countries;
        List countryNames;
        // Each country is mapped and only its name is kept; a null country list gives the empty
        // list, not null.
        if (response != null && (countries = response.getCountries()) != null) {
            int countryCount = CollectionsKt.collectionSizeOrDefault(countries, 10);
            ArrayList countryList = new ArrayList(countryCount);
            Iterator iterator = ((Iterable) countries).iterator();
            while (iterator.hasNext()) {
                ContentItemWithNameResponse rawCountry = (ContentItemWithNameResponse) iterator.next();
                String mappedCountryName = itemMapper.toContentItemWithName(rawCountry).name;
                countryList.add(mappedCountryName);
            }
            countryNames = countryList;
        } else countryNames = emptyList;
        List genreNames;
        Iterable genres2;
        // Genres are mapped a second time here, keeping only names, for the item's genre field.
        if (response != null && (genres2 = response.getGenres()) != null) {
            int genreCount = CollectionsKt.collectionSizeOrDefault(genres2, 10);
            ArrayList genreItems1 = new ArrayList(genreCount);
            genreNames = genreItems1;

            for (ContentItemWithNameResponse genre : (Iterable<ContentItemWithNameResponse>) genres2) {
                String mappedGenreName = itemMapper.toContentItemWithName(genre).name;
                genreItems1.add(mappedGenreName);
            }
        } else genreNames = emptyList;
        String programTypeName;
        ContentItemWithNameResponse programType;
        // Unlike the lists, a missing program type leaves the name null.
        if (response != null && (programType = response.getProgramType()) != null) {
            String mappedProgramTypeName = itemMapper.toContentItemWithName(programType).name;
            programTypeName = mappedProgramTypeName;
        } else programTypeName = null;
        boolean hasPinRequest;
        // Sets hasPinRequest when any mapped genre has pinRequest, and the do-while stops at the
        // first match. For example, pins [false, true, false] return true after the second
        // element. An empty or null genre list leaves the flag false.
        l1: {
            hasPinRequest = false;

            if (genreItems == null || genreItems.isEmpty()) break l1;

            Iterator<ContentItemWithName> iterator = genreItems.iterator();
            do {
                if (!iterator.hasNext()) break l1;
            }
            while (!iterator.next().pinRequest);
            hasPinRequest = true;
        }
        int productionYearValue;
        Integer productionYear;
        // A missing production year is stored as 0.
        if (response != null && (productionYear = response.getProductionYear()) != null) {
            productionYearValue = productionYear.intValue();
        } else productionYearValue = 0;

        Iterable castMembers;
        if (response != null) {
            castMembers = response.getCastMembers();
        } else castMembers = null;

        List actorMembers;
        PersonDefault defaultPerson;
        PersonMapper personMapper = this.personMapper;
        if (personMapper == null) {
            throw null;
        }
        defaultPerson = PersonDefaults.defaultPerson;

        // A null cast list gives the empty actor list; otherwise entries are filtered first and
        // then mapped.
        if (castMembers != null) {
            // Only actors with a non-empty name are mapped.
            ArrayList filteredList = new ArrayList<>();

            for (Object rawMember : castMembers) {
                Object typedMember;
                Object member = typedMember = rawMember;
                ContentCastMemberResponse castMember = (ContentCastMemberResponse) typedMember;
                // An entry is kept only when its role equals "actor" and its person is present
                // with a name at least one character long.
                if (Intrinsics.areEqual(castMember.getRole(), "actor")) {
                    PersonResponse person = castMember.getPerson();

                    if (person != null) {
                        String name = person.getName();
                        if (name != null && name.length() > 0) {
                            filteredList.add(member);
                        }
                    }
                }
            }

            // Actors are mapped in input order. For example, cast [actor Ann with id "7", actor
            // with name "", director Bob] yields a single PersonItem, for Ann.
            ArrayList actors = new ArrayList();
            Iterator iterator2 = filteredList.iterator();
            while (iterator2.hasNext()) {
                ContentCastMemberResponse castMember = (ContentCastMemberResponse) iterator2.next();
                PersonItem mappedActor;
                PersonResponse actorPerson = castMember.getPerson();
                if (actorPerson != null) {
                    // A null name or id becomes "", the same fallback used for the program id.
                    String actorName = actorPerson.getName();
                    if (actorName == null) {
                        actorName = "";
                    }
                    String actorContentId = actorPerson.getId();
                    if (actorContentId == null) {
                        actorContentId = "";
                    }
                    // The person's images are resolved against four card sizes, passed in the
                    // order 1:1, 4:3, 2:3, 16:9.
                    String actorImage = ImageUrlResolver.resolveFor(
                            personMapper.imageUrlResolver,
                            actorPerson.getImages(),
                            new ImageSize[]{
                                    ImageSize.CARD_1_1,
                                    ImageSize.CARD_4_3,
                                    ImageSize.CARD_2_3,
                                    ImageSize.CARD_16_9
                            }
                    );
                    ContentIdentityCompanion companion = ContentIdentity.Companion;

                    String identityId = actorPerson.getId();
                    if (identityId == null) {
                        identityId = "";
                    }
                    companion.getClass();

                    ContentType type = ContentType.ACTORS;
                    // The identity pairs the person id with ContentType.ACTORS; for Ann it is
                    // ("7", ACTORS).
                    ContentIdentity identity = new ContentIdentity(identityId, type);
                    // The name is passed twice and the role is the actor string resource; the
                    // remaining text fields are empty and one is null.
                    mappedActor = new PersonItem(
                            actorContentId,
                            "",
                            actorName,
                            null,
                            "",
                            actorImage,
                            identity,
                            actorName,
                            R.string.peson_role_actor,
                            "");
                } else mappedActor = null;

                // Null results are skipped, so the actor list holds only PersonItem values.
                if (mappedActor != null) {
                    actors.add(mappedActor);
                }
            }

            actorMembers = actors;
        } else actorMembers = emptyList;

        // The cast list is read again for each role; the static getNamesByRole receives null when
        // the response is null.
        List directorCastMembers = response != null ? response.getCastMembers() : null;
        String role = "director";
        this.contentCastMemberMapper.getClass();
        List directorNames = ContentCastMemberMapper.getNamesByRole(role, directorCastMembers);

        List writerCastMembers = response != null ? response.getCastMembers() : null;
        String role2 = "writer";

        List writerNames = ContentCastMemberMapper.getNamesByRole(role2, writerCastMembers);


        // The preview uses the PREVIEW size in WEBP format, through this class's own resolver
        // rather than the person mapper's.
        List images = response != null ? response.getImages() : noImages;

        ImageUrlResolver imageUrlResolver = this.imageUrlResolver;

        ImageSize previewSize = ImageSize.PREVIEW;
        ImageFormat format = ImageFormat.WEBP;

        String imageUrl = imageUrlResolver.resolve(images, previewSize, format);

        // The arguments follow ProgramInfoItem's constructor order; genreNames and countryNames
        // are the name-only lists, not genreItems.
        return new ProgramInfoItem(
                programId,
                genreNames,
                countryNames,
                productionYearValue,
                actorMembers,
                directorNames,
                writerNames,
                imageUrl,
                programTypeName,
                hasPinRequest
        );
    }
}
