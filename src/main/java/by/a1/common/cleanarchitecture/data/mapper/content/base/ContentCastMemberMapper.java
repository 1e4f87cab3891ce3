/*
 * Turns cast member responses into a plain list of person names filtered by role. A first pass
 * keeps the matching members and a second pass pulls out their names.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCastMemberResponse;
import by.a1.common.cleanarchitecture.data.model.person.PersonResponse;

import java.util.ArrayList;
import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;

@InjectConstructor
public final class ContentCastMemberMapper {

    /** Collects the person names of the cast members that have the given role. */
    public static List getNamesByRole(String role, List castMembers) {
        // A null input returns Collections.emptyList(); a non-null list, even an empty one, returns a
        // fresh ArrayList.
        if (castMembers != null) {
            ArrayList<ContentCastMemberResponse> matching = new ArrayList<>();
            for (Object castMember : castMembers) {
                // Roles are compared with Intrinsics.areEqual. Each element is cast, so an
                // element that is not a ContentCastMemberResponse throws ClassCastException.
                if (Intrinsics.areEqual(((ContentCastMemberResponse) castMember).getRole(), role)) {
                    matching.add((ContentCastMemberResponse) castMember);
                }
            }
            ArrayList<String> names = new ArrayList<>();
            for (ContentCastMemberResponse response : matching) {
                PersonResponse person = response.getPerson();
                // Members with no person or a null name are skipped; for example, three matches
                // with one null person give two names.
                String name = person != null ? person.getName() : null;
                if (name != null) {
                    names.add(name);
                }
            }
            return names;
        }
        return Collections.emptyList();
    }
}
