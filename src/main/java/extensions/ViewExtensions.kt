/*
 * Small view helpers for Glide loading, hiding text views that have no text, finding a view's
 * coroutine scope and inflating without attaching.
 */
package extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isGone
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope

fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * Shows the text, or hides the view when there is none.
 */
fun TextView.setTextOrGone(value: String?) {
    text = value
    // Only null or empty text hides the view; whitespace still shows.
    isGone = value.isNullOrEmpty()
}

/**
 * Labels the button, or hides it when there is no label.
 */
fun MaterialButton.setButtonText(value: String?) = setTextOrGone(value)

/**
 * The scope of the lifecycle that shows the view: its view tree's owner, else its screen's.
 */
val View.lifecycleScope: CoroutineScope
    get() = (findViewTreeLifecycleOwner() ?: context as LifecycleOwner).lifecycleScope

/**
 * With attach false, the new view is returned unattached, with layout params made for this parent.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)
