/*
 * Builds the security settings screen, with the PIN code, parental control and fingerprint
 * controls plus the loading and no-internet states. Every widget is looked up in one layout and
 * handed, with the support fragment manager, to the view.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Security
import com.talnemex.v3.presenter.SecurityPresenter
import com.talnemex.v3.view.SecurityView

class SecurityActivity : MvpActivity<SecurityPresenter, Security.View>() {

    /**
     * The presenter takes no intent data, so the screen opens the same way from any caller.
     */
    override fun createMvpPresenter() = SecurityPresenter()

    override fun createMvpView(): Security.View {
        setContentView(R.layout.activity_security)
        // Each id must exist in activity_security, because findViewById returns null for an id
        // that is not in the inflated layout.
        return SecurityView(loadingIndicator = findViewById(R.id.loadingIndicator),
                noInternet = findViewById(R.id.noInternetStub),
                content = findViewById(R.id.contentLayout),
                pinCodeSwitch = findViewById(R.id.pinCodeSwitch),
                changePinCodeButton = findViewById(R.id.changePin),
                parentalControlTitle = findViewById(R.id.parentalControlTitle),
                parentalControlLayout = findViewById(R.id.parentalControlLayout),
                parentalListPicker = findViewById(R.id.parentalControlSwitch),
                fingerprintView = findViewById(R.id.fingerprintLayout),
                fingerprintSwitch = findViewById(R.id.fingerprintSwitch),
                fingerprintTitle = findViewById(R.id.fingerprintTitle),
                fragmentManager = getSupportFragmentManager())
    }
}
