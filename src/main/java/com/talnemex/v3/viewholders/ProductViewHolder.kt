/*
 * Binds a product row: name, formatted price on a pay button, an optional payment-error text and
 * free-condition note, and a choice between the pay button and a progress indicator. A click on
 * the row goes to onItemClick, and a click on the pay button goes to onPayButtonClick with the
 * bound item.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProductItem
import com.talnemex.widgets.AppCompatProgressBar

class ProductViewHolder(
    itemView: View,
    onItemClick: (ProductItem) -> Unit,
    onPayButtonClick: (ProductItem) -> Unit
) : TypedViewHolder<ProductItem>(itemView, onItemClick) {
    private val nameView = itemView.findViewById<TextView>(R.id.name)
    private val priceButton =
        itemView.findViewById<Button>(R.id.priceButton).also {
            // Before the first bind, item is null and the click does nothing.
            it.setOnClickListener { item?.also(onPayButtonClick) }
        }
    private val paymentError = itemView.findViewById<TextView>(R.id.paymentError)
    private val progressIndicator = itemView.findViewById<AppCompatProgressBar>(R.id.progressIndicator)
    private val freeNote = itemView.findViewById<TextView>(R.id.freeNote)

    override fun bind(item: ProductItem) {
        // The price may be null; the button text and the free note then both receive null.
        val price = item.productPlans.formatPrice(resources)
        nameView.text = item.name
        priceButton.text = price?.primaryText
        paymentError.setTextOrHide(item.paymentError?.reason?.let { resources.getString(it.textRes) })
        freeNote.setTextOrHide(price?.condition)
        // Cases: if pending with no error, the button is hidden and progress shows; with an error,
        // the button and progress are hidden and the error text is set; with neither, only the
        // button shows.
        priceButton.setInvisible(item.pending || item.paymentError != null)
        progressIndicator.setVisible(item.pending && item.paymentError == null)
    }
}
