/*
 * Sets the SMS login layout and puts the number fragment in its container when the activity is
 * first created.
 */
package app.login.sms

import android.os.Bundle
import app.di.LayoutIds
import app.di.ViewIds
import base.BaseActivity

/**
 * Hosts the SMS login's fragments: the number first, then the code.
 */
class SmsLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activitySmsLogin)
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(ViewIds.fragmentContainer, SmsLoginMsisdnFragment()).commit()
        }
    }

    /**
     * The Up arrow acts like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
