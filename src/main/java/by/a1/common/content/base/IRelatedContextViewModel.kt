/*
 * A view model contract exposing a nullable RelatedContentContext.
 */
package by.a1.common.content.base

import by.a1.common.player.RelatedContentContext

interface IRelatedContextViewModel {
    val relatedContentContext: RelatedContentContext?
}
