package app.norvator.tv.norvator.tvapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import base.HomeFragment

/**
 * The main screen the login hands over to; it shows the home.
 */
class TVApiMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commit()
    }
}
