/*
 * Binds a PersonItem by replacing the binding root's Compose content with Person inside MdcTheme,
 * so MaterialTheme colors and typography come from the host Material Components theme.
 */
package com.talnemex.smartphone.screens.persons

import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.smartphone.databinding.SingleCollectionItemBinding

class PersonViewHolder(
    binding: SingleCollectionItemBinding
) : BaseBlockViewHolder<SingleCollectionItemBinding, PersonItem>(binding) {

    override fun bind(item: PersonItem) {
        binding.root.apply {
            setContent {
                MdcTheme {
                    Person(item)
                }
            }
        }
    }
}
