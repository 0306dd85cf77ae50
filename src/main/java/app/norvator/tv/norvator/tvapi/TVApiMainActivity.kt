package app.norvator.tv.norvator.tvapi

import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen the login hands over to.
 */
class TVApiMainActivity : AppCompatActivity()
