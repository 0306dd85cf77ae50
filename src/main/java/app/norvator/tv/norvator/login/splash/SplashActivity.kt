package app.norvator.tv.norvator.login.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import nl.streamgroup.telesat.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
