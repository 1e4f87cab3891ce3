/*
 * Shows one PersonItem in a list row by drawing the Person composable inside MdcTheme, which
 * carries the app's Material Components theme into Compose.
 */
package by.a1.smartphone.screens.persons

import by.a1.common.content.actors.PersonItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ComposeViewWrapContentBinding
import com.google.android.material.composethemeadapter.MdcTheme

class PersonViewHolder(
    binding: ComposeViewWrapContentBinding
) : ViewBindingViewHolder<ComposeViewWrapContentBinding, PersonItem>(binding) {

    override fun bind(item: PersonItem) {
        // Each bind replaces the row's composed content, so a recycled holder shows only the
        // latest item.
        binding.root.setContent {
            MdcTheme {
                Person(item)
            }
        }
    }
}
