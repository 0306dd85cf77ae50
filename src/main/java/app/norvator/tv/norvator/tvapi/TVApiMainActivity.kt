package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di.LayoutIds
import app.di.ViewIds
import app.info.SettingsFragment
import app.norvator.tv.norvator.model.tvapi.ComponentType
import base.HomeFragment

/**
 * The main screen the login hands over to: the top toolbar above the component it opens on, the
 * home unless another is named.
 */
class TVApiMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMain)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(ViewIds.fragmentContainer,
            if (intent.getSerializableExtra(EXTRA_COMPONENT) == ComponentType.MORE) SettingsFragment() else HomeFragment()).commit()
    }

    companion object {
        private const val EXTRA_COMPONENT = "component"

        /** Opens the main screen on the component of [type]. */
        fun intent(context: Context, type: ComponentType): Intent =
            Intent(context, TVApiMainActivity::class.java).putExtra(EXTRA_COMPONENT, type)
    }
}
