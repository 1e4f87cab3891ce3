package by.a1.smartphone.screens.contentDetails.holders

import androidx.core.view.isVisible
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemActorBinding
import com.talnemex.widgets.BaseImageView

class ActorViewHolder(
    binding: ItemActorBinding,
    onItemClick: (PersonItem) -> Unit
) : ViewBindingViewHolder<ItemActorBinding, PersonItem>(binding, onItemClick) {

    override fun bind(item: PersonItem) = with(binding) {
        title.text = item.fullNameWithTransfer
        // Measured height is 0 before layout, and MATCH_PARENT/WRAP_CONTENT are negative, so only
        // a positive value is used; otherwise the dimen size is requested.
        val imageSize = image.let { it.height.takeIf { s -> s > 0 } ?: it.layoutParams?.height?.takeIf { s -> s > 0 } }
            ?: resources.getDimensionPixelSize(R.dimen.movie_details_actor_photo_size)
        val actorPhotoUrl = item.photoUrl
        image.setImageSource(actorPhotoUrl)
        // The initial letter replaces the photo only when there is no URL; an empty name gives
        // null text.
        firstLetter.isVisible = actorPhotoUrl == null
        firstLetter.text = item.name
            .takeIf { it.isNotEmpty() && actorPhotoUrl == null }
            ?.substring(0, 1)
            ?.uppercase()
    }
}
