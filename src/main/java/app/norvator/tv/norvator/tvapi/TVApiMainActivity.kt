/*
 * Hosts one top-level fragment in its container, chosen from the intent: details when an asset
 * extra is present, settings for the MORE component, home otherwise. The asset check comes first,
 * so an intent with both extras opens details.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di.LayoutIds
import app.di.ViewIds
import app.info.SettingsFragment
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import base.HomeFragment
import details.DetailsFragment

/**
 * The main screen the login hands over to: the top toolbar above the component it opens on, the
 * home unless another is named, or the details of the asset it is opened with.
 */
class TVApiMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityMain)
        val asset = intent.getSerializableExtra(DiscoveryActions.EXTRA_ASSET) as? ShortAsset
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one already there, and adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(ViewIds.fragmentContainer, when {
            asset != null -> DetailsFragment.newInstance(CurrentAssetInfo(asset, false, intent.getStringExtra("contextName"), true))
            intent.getSerializableExtra(EXTRA_COMPONENT) == ComponentType.MORE -> SettingsFragment()
            else -> HomeFragment()
        }).commit()
    }

    companion object {
        /**
         * Component key; only MORE changes which fragment opens.
         */
        private const val EXTRA_COMPONENT = "component"

        /** Opens the main screen on the component of [type]. */
        fun intent(context: Context, type: ComponentType): Intent =
            Intent(context, TVApiMainActivity::class.java).putExtra(EXTRA_COMPONENT, type)
    }
}
