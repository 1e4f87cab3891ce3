/*
 * Reports a promotion interaction from a broadcast as one analytics event. The promotion is built
 * from the "id", "name", "cre" and "pos" extras, and the event's category, action and label come
 * from "cat", "act" and "labl". Custom dimensions are appended, and the hit goes to every wrapped
 * tracker; nothing is sent without a tracker.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Promotion;

public class PromoTracker extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null)
            return;

        Promotion promotion = new Promotion()
                .setId(intent.getStringExtra("id"))
                .setName(intent.getStringExtra("name"))
                .setCreative(intent.getStringExtra("cre"))
                .setPosition(intent.getStringExtra("pos"));

        // A missing "isclk" extra counts as a click; only an explicit false reports a view.
        String promotionAction = intent.getBooleanExtra("isclk", true) ? Promotion.ACTION_CLICK : Promotion.ACTION_VIEW;
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                .addPromotion(promotion).setPromotionAction(promotionAction)
                .setCategory(intent.getStringExtra("cat"))
                .setAction(intent.getStringExtra("act"))
                .setLabel(intent.getStringExtra("labl"));

        tracker.send(tracker.appendCustomFields(event).build());
    }
}
