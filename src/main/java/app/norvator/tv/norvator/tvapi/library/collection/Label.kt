package app.norvator.tv.norvator.tvapi.library.collection

import android.widget.TextView
import app.norvator.tv.norvator.model.asset.AssetLabel
import extensions.setTextOrGone

/** Shows the label's text, or hides the view without one. */
fun TextView.bindLabel(label: AssetLabel?) = setTextOrGone(label?.text)
