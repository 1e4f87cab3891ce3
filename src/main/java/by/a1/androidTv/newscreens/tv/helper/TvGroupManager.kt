/*
 * Keeps the TV channel groups built from the page menu and maps menu slugs to group IDs.
 * updateGroups fills one private list and also publishes it through groupsState. resolveGroupId
 * and buildAllIdData read that same list, so before the first update they can only return the
 * favorites ID or null.
 */
package by.a1.androidTv.newscreens.tv.helper

import android.content.Context
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupData
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.ContentIdentity
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import toothpick.InjectConstructor

@InjectConstructor
class TvGroupManager(
    private val userUseCase: UserUseCase,
) {
    private var groups: List<TvGroupData> = emptyList()
    val groupsState = createStateFlow<List<TvGroupData>>(emptyList())
    private val context: Context = TvApplication.instance.applicationContext

    /**
     * Favorite-style slugs map to "izbrannoe" even if no favorites group was added. Any other slug
     * is looked up in groups. On a miss, it falls back to the first editorial group that exists,
     * checking "all_channels_tv_x" before "tv-kanaly". For example, "sport" with only a
     * "tv-kanaly" group returns that group's ID. It returns null if neither exists.
     */
    fun resolveGroupId(slug: String): String? {
        val editorialSlugs = listOf("all_channels_tv_x", "tv-kanaly")

        val groupId = if (slug == "izbrannoe" || slug == "favorite-channel" || slug.startsWith("favorites")) {
            "izbrannoe"
        } else {
            groups.find { it.slug == slug }?.groupId
        }

        return groupId
            ?: editorialSlugs.firstNotNullOfOrNull { groups.find { g -> g.slug == it }?.groupId }
    }

    fun buildAllIdData(
        slug: String,
        contentIdentity: ContentIdentity
    ): TvManagerAllIdData {
        val groupId = resolveGroupId(slug)

        // The group ID is always filled in. If both flags are set, the program-event check wins
        // and the ID goes into epgId.
        val idData = when {
            // получаем и передаем epgId
            contentIdentity.isProgramEvents ->
                TvManagerAllIdData(groupId, null, contentIdentity.id)

            // получаем и передаем channelId
            contentIdentity.isChannel ->
                TvManagerAllIdData(groupId, contentIdentity.id, null)

            //получаем и передаем только groupId
            else ->
                TvManagerAllIdData(groupId, null, null)
        }

        return idData
    }

    fun updateGroups(pages: List<PageMenuItem>) {
        // Only the first menu page whose slug starts with "tv-x" is used. If there is none, the
        // list starts empty.
        val tvX = pages.find { it.slug.startsWith("tv-x") }
        val filteredGroups = tvX?.subpages?.map { TvGroupData(it.id, it.slug, it.name) }
            ?.toMutableList() ?: mutableListOf()

        // Favorites is inserted at index 0 so it comes first. Unauthorized users get only the tv-x
        // subpages.
        if (userUseCase.isAuthorized()) {
            val favoriteName = context.resources.getString(R.string.favorites)

            filteredGroups.add(
                0,
                TvGroupData(
                    groupId = "izbrannoe",
                    slug = "favorite-channel",
                    name = favoriteName
                )
            )
        }

        groups = filteredGroups
        groupsState.value = filteredGroups
    }
}
