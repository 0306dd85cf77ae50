/*
 * Shows the splash layout, hands straight over to LoginActivity with the isLoginAtStart and
 * returnToMainActivity flags set, and then finishes.
 */
package app.norvator.tv.norvator.login.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.login.LoginActivity
import nl.streamgroup.telesat.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        startActivity(Intent(this, LoginActivity::class.java).putExtra("isLoginAtStart", true).putExtra("returnToMainActivity", true))
        // Finishing removes the splash from the back stack, so Back from the login does not return
        // to it.
        finish()
    }
}
