/*
 * Reports purchase broadcasts through the shared tracker in one of two formats, chosen by the
 * intent action. The "if_analytics_ecommerce_v4" action sends an enhanced-ecommerce purchase
 * attached to a screen view named "transaction". Any other action sends a classic transaction hit
 * and then one item hit, both under the fixed "In-app Subscription" category. Nothing is sent when
 * no tracker exists.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.talnemex.analytics.Analytics;

public class EcommerceTracker extends BroadcastReceiver {
    private final static String DEFAULT_CATEGORY = "In-app Subscription";

    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null)
            return;

        if("if_analytics_ecommerce_v4".equals(intent.getAction())) {
            String sku = intent.getStringExtra("sku");
            String label = intent.getStringExtra("labl");
            String category = intent.getStringExtra("cat");
            String transactionId = intent.getStringExtra("ord");
            // getDoubleExtra yields 0.0 both when "val" is missing and when it was stored as
            // another type, such as a price string.
            Double value = intent.getDoubleExtra("val", 0.0);
            String currency = intent.getStringExtra("cur");
            // Falls back to parsing "val" as a price string. If parsing returns null, the extras'
            // values are kept, which can mean a price of 0.0 and a null currency.
            if(currency == null || value == 0.0) {
                Analytics.Price price = Analytics.parsePrice(intent.getStringExtra("val"));
                if(price != null) {
                    value = price.getValue();
                    currency = price.getCurrency();
                }
            }

            Product product = new Product()
                    .setId(sku)
                    .setName(label)
                    .setCategory(category)
                    .setPrice(value)
                    .setQuantity(1);

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(transactionId)
                    .setTransactionRevenue(value);

            HitBuilders.ScreenViewBuilder event = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product).setProductAction(productAction);

            // Screen name and currency are set on every wrapped tracker, not on the hit. They
            // therefore stay in effect for later hits until overwritten, and they must be set
            // before send to be part of this hit.
            tracker.appendCustomFields(event);
            tracker.setScreenName("transaction");
            tracker.set("&cu", currency);

            tracker.send(event.build());
        } else {
            // This path needs a parsed price for both revenue and currency, so an unparsable "val"
            // drops the purchase entirely. Tax and shipping are always 0.0.
            Analytics.Price price = Analytics.parsePrice(intent.getStringExtra("val"));
            if (price == null)
                return;
            tracker.send(new HitBuilders.TransactionBuilder()
                    .setTransactionId(intent.getStringExtra("ord"))
                    .setAffiliation(DEFAULT_CATEGORY)
                    .setRevenue(price.getValue())
                    .setTax(0.0)
                    .setShipping(0.0)
                    .setCurrencyCode(price.getCurrency())
                    .build());
            // The item hit reuses the "ord" extra so it is tied to the transaction hit sent just
            // before it.
            tracker.send(new HitBuilders.ItemBuilder()
                    .setTransactionId(intent.getStringExtra("ord"))
                    .setName(intent.getStringExtra("labl"))
                    .setSku(intent.getStringExtra("sku"))
                    .setCategory(DEFAULT_CATEGORY)
                    .setPrice(price.getValue())
                    .setQuantity(1)
                    .setCurrencyCode(price.getCurrency())
                    .build());
        }
    }
}
