package extensions

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * Shows the text, or hides the view when there is none.
 */
fun TextView.setTextOrGone(value: String?) {
    text = value
    isGone = value.isNullOrEmpty()
}

/**
 * Labels the button, or hides it when there is no label.
 */
fun MaterialButton.setButtonText(value: String?) = setTextOrGone(value)
