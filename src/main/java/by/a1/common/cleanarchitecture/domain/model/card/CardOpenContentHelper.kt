/*
 * Routes the opening of a card to one of the given callbacks, chosen by its content type and, for
 * program events, by its modification type. Playback is gated by canPlay: channels and current or
 * catchup events show the error dialog when it is false.
 */
package by.a1.common.cleanarchitecture.domain.model.card

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType

fun CardItem.openCardContent(
  openPlayer: (type: ModificationCardItemType, contentIdentity: ContentIdentity) -> Unit,
  showErrorDialog: () -> Unit,
  openCardModificationFuture: (contentIdentity: ContentIdentity) -> Unit,
  navigateToItem: (CardItem) -> Unit,
  canPlay: Boolean
) = when (contentIdentity.type) {
  ContentType.CHANNELS -> {
    if (canPlay) {
      openPlayer(ModificationCardItemType.CURRENT, contentIdentity)
    } else {
      showErrorDialog()
    }
  }
  ContentType.PROGRAM_EVENTS -> {
    when (modificationType) {
      ModificationCardItemType.CATCHUP -> {
        if (canPlay) {
          openPlayer(ModificationCardItemType.CATCHUP, contentIdentity)
        } else {
          showErrorDialog()
        }
      }
      // Future events skip the canPlay check.
      ModificationCardItemType.FUTURE -> {
        openCardModificationFuture(contentIdentity)
      }
      ModificationCardItemType.CURRENT -> {
        if (canPlay) {
          openPlayer(ModificationCardItemType.CURRENT, contentIdentity)
        } else {
          showErrorDialog()
        }
      }
      ModificationCardItemType.PAST -> {
        showErrorDialog()
      }
      else -> showErrorDialog()
    }
  }
  else -> {
    // Every other content type is navigated to as an item, whatever canPlay is.
    navigateToItem(this)
  }
}
