/*
 * Maps a content type to its key, for use as a join transform.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.card

import by.a1.common.content.ContentType

internal object ContinueWatchingContentTypeKeyMapper : Function1<ContentType, CharSequence> {

    override operator fun invoke(contentType: ContentType): CharSequence = contentType.key
}
