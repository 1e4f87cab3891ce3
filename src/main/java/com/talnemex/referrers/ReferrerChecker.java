/*
 * Finds a referrer name by asking the package manager which broadcast receivers answer a list of
 * referrer actions, then keeping the last dot-separated segment of the chosen receiver's package
 * name. Actions are tried in insertion order, starting with ACTION_REFERRER_RESOLVE, and the first
 * action that yields a receiver wins. The result is cached in the singleton and recomputed after a
 * new action is added or when the caller switches between the any-app and current-app-only modes.
 */
package com.talnemex.referrers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ReferrerChecker {

    public static final String ACTION_REFERRER_RESOLVE = "com.talnemex.referrers.intent.ACTION_REFERRER_RESOLVE";
    public static final String ACTION_AMEDIA_BACKWARD_COMPATIBLE = "com.talnemex.tv4.amedia.talnemex_referer_v1";

    private static ReferrerChecker sReferrerChecker;
    /**
     * Insertion order sets priority, and duplicates are not filtered.
     */
    private ArrayList<String> mReferrersActions = new ArrayList<>();
    private String mReferrerName;
    private boolean mCheckAppPackage;

    private ReferrerChecker(){
        mReferrersActions.add(ACTION_REFERRER_RESOLVE);
    }

    public static ReferrerChecker getInstance(){
        if (sReferrerChecker == null){
            sReferrerChecker = new ReferrerChecker();
        }
        return sReferrerChecker;
    }

    public void checkAdditionalReferrerAction(String referrerAction) {
        mReferrersActions.add(referrerAction);
        clean();
    }

    private void clean() {
        mReferrerName = null;
    }

    public String getReferrerName(Context context){
       return getReferrerNameWithCheck(context, false);
    }

    public String getReferrerNameForCurrentAppOnly(Context context){
        return getReferrerNameWithCheck(context, true);
    }

    private String getReferrerNameWithCheck(Context context, boolean defaultApp) {
        // The mode flag acts as part of the cache key: calling getReferrerName after
        // getReferrerNameForCurrentAppOnly recomputes even though a name is cached.
        if (mReferrerName == null || mCheckAppPackage != defaultApp) {
            mCheckAppPackage = defaultApp;
            mReferrerName = null;
            ResolveInfo resolveInfo = getReferrerInfo(context.getApplicationContext());
            if (resolveInfo != null){
                final String name = resolveInfo.activityInfo.packageName;
                // For a package com.example.tv.partner this yields partner; a package with no dot
                // keeps its whole name because lastIndexOf returns -1.
                mReferrerName =  name.substring(name.lastIndexOf(".") + 1);
            }
            if (mReferrerName == null) {
                // The empty string means no referrer was found and, being non-null, is cached like
                // a real result until clean or a mode switch.
                mReferrerName = "";
            }
        }
        return mReferrerName;
    }

    private ResolveInfo getReferrerInfo(Context context){
        for (String referrerAction : mReferrersActions){
            final ResolveInfo resolveInfo = getResolveInfo(context, referrerAction);
            if (resolveInfo != null){
                return resolveInfo;
            }
        }
        return null;
    }

    private ResolveInfo getResolveInfo(Context context, String action){
        Intent refererResult = new Intent(action);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(refererResult, 0);
        if (receivers != null && !receivers.isEmpty()) {
            ResolveInfo resolveInfo = receivers.get(0);
            ResolveInfo resolveInfoInternal = null;
            String packageName = context.getPackageName();
            // Keeps the last receiver whose package starts with this app's package name, so such a
            // receiver overrides the first-listed one; the prefix test also accepts packages that
            // only extend this app's name.
            for (ResolveInfo ri: receivers) {
                if (ri.activityInfo.packageName.startsWith(packageName)) {
                    resolveInfoInternal = ri;
                    resolveInfo = ri;
                }
            }
            // In current-app-only mode a list without a matching receiver returns null, so
            // getReferrerInfo moves on to the next action.
            if (mCheckAppPackage) {
                return resolveInfoInternal;
            } else {
                return resolveInfo;
            }
        }
        return null;
    }

}
