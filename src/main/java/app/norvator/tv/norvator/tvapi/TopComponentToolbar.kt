/*
 * Once inflated, injects its icon binder from the app component, then binds the avatar and cast
 * icons in coroutines on the host's lifecycle scope. A click on the avatar opens the main screen
 * on the MORE component.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.di.ViewIds
import app.navigation.NavigationIconBinder
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.MainComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import kotlinx.coroutines.launch

/**
 * The main screen's top toolbar: the member's avatar, which opens the member's page (the settings,
 * with the inbox on top, whose unread count it badges), and the cast icon.
 */
class TopComponentToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Set by injectTopToolbar in onFinishInflate, before the coroutines below read it.
     */
    lateinit var iconBinder: NavigationIconBinder

    /**
     * The MORE entry the avatar is bound to, holding an inbox entry that also opens MORE.
     */
    private val more = NavigationComponent("more", "e9ea", MainComponent(ComponentType.MORE),
        listOf(TopComponent("inbox", null, MainComponent(ComponentType.MORE), ComponentLocation.MIDDLE)))
    private val cast = NavigationComponent("cast", null, MainComponent(ComponentType.CAST))

    override fun onFinishInflate() {
        super.onFinishInflate()
        ExApplication.appComponent().injectTopToolbar(this)
        val avatar = findViewById<ImageView>(ViewIds.avatar)
        avatar.setOnClickListener { context.startActivity(TVApiMainActivity.intent(context, ComponentType.MORE)) }
        // The cast throws ClassCastException when the view is inflated with a context that is no
        // LifecycleOwner, such as a wrapped context.
        val scope = (context as LifecycleOwner).lifecycleScope
        scope.launch { iconBinder.bindNavigationComponent(avatar, more, frameLayout = findViewById(ViewIds.avatarFrame), calledFromToolbarSetup = true) }
        scope.launch { iconBinder.bindComponentIcon(findViewById(ViewIds.castIcon), cast) }
    }
}
