package app.norvator.tv.norvator.tvapi.details.view

import account.PermissionManager
import account.Translator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import com.google.android.material.button.MaterialButton
import detailsaction.DetailsActionModel
import flavor.FlavorConstants

/** The row of actions under the details header; the bookmark action is offered while signed in. */
@UnstableApi
class DetailsActionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val bookmark = MaterialButton(context).also { addView(it) }

    fun setup(model: DetailsActionModel, translator: Translator, permissionManager: PermissionManager, flavorConstants: FlavorConstants,
              callback: DetailsTarget.Callback, showBookmark: Boolean) {
        bookmark.text = translator.translate("sg.ui.action.bookmark")
        bookmark.visibility = if (showBookmark && model.isLoggedIn) VISIBLE else GONE
        bookmark.setOnClickListener { callback.onBookmarkClick() }
    }

    fun bind(item: DetailsItem) = Unit
}
