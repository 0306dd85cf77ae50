/*
 * Extension helpers for fragments and their manager: clearing and searching the back stack,
 * checking which fragments are present, opening the More screen, tinting the status bar and
 * storing string arguments. The argument helpers create the Bundle if it is missing and then
 * reassign it, so they work before any arguments have been set.
 */
package app.dialog

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.TopComponentFragment
import ui.MarkerFragment
import util.getColorCompat
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * popBackStack only queues the pop, so the count is read once at the start and one pop is queued
 * for each entry.
 */
fun FragmentManager.popAllBackStack() {
    for (i in 0 until this.backStackEntryCount) {
        this.popBackStack()
    }
}

/**
 * This is also true when the manager holds no fragments, because all on an empty list returns
 * true.
 */
val FragmentManager.hasNoFragments: Boolean
    get() {
        return fragments.all { it is MarkerFragment }
    }

val FragmentManager.lastFragment: Fragment?
    get() {
        return fragments.lastOrNull()
    }

fun Fragment.startMoreActivity() {
    val fragmentActivity = requireActivity()
    val intent = TVApiMainActivity.intent(fragmentActivity, ComponentType.MORE)
    startActivity(intent)
}

/**
 * Scans from the newest entry down to the oldest. An empty stack returns false.
 */
fun FragmentManager.hasBackStackEntryNamed(name: String): Boolean {
    for (i in (backStackEntryCount - 1) downTo 0) {
        val backStackEntry = getBackStackEntryAt(i)
        if (backStackEntry.name == name)
            return true
    }
    return false
}

/**
 * Accepts null, which gives false because null is not a TopComponentFragment.
 */
fun Fragment?.isTopComponent(): Boolean {
    return this is TopComponentFragment && this.currentComponent() is TopComponent
}

fun Fragment.setStatusBarColor(@ColorRes colorRes: Int) {
    val activity = requireActivity()
    activity.window.statusBarColor = activity.getColorCompat(colorRes)
}

fun stringArgument(key: String) = object : ReadWriteProperty<Fragment, String?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): String? =
            thisRef.arguments?.getString(key)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: String?) {
        val args = thisRef.arguments ?: Bundle()
        args.putString(key, value)
        thisRef.arguments = args
    }
}

fun Fragment.addArguments(bundle: Bundle) {
    val args = arguments ?: Bundle()
    args.putAll(bundle)
    arguments = args
}
