/*
 * Screen for enabling fingerprint. A presenter with no arguments is paired with a view that gets
 * the activity, a loading indicator and a PIN layout from the fingerprint layout.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.presenter.EnableFingerprintPresenter
import com.talnemex.v3.view.EnableFingerprintView

class EnableFingerprintActivity: MvpActivity<EnableFingerprintPresenter, EnableFingerprint.View>() {
    override fun createMvpPresenter() = EnableFingerprintPresenter()

    override fun createMvpView(): EnableFingerprint.View {
        setContentView(R.layout.enable_fingerprint_activity)
        // The arguments are positional: activity, then loading indicator, then PIN layout.
        return EnableFingerprintView(this, findViewById(R.id.loadingIndicator), findViewById(R.id.pinLayout))
    }
}
