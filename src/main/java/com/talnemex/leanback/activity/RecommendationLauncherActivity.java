/*
 * Activity with no UI of its own: it passes the launching intent's action extra and all its extras
 * to the shared PageManager to open a page, then finishes at once.
 */
package com.talnemex.leanback.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talnemex.pagemanager.PageManager;

public class RecommendationLauncherActivity extends Activity {
    public static final String ACTION_EXTRA = "RecommendationLauncherActivity.ACTION_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PageManager manager = PageManager.getInstance();
        manager.showPage(this, getIntent().getStringExtra(ACTION_EXTRA), getIntent().getExtras());
        finish();
    }
}
