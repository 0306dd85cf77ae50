/*
 * Shows one centred text view, built in code with no layout, holding the translated
 * connection-error text from the application's translator.
 */
package app.norvator.tv.norvator.no_connection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication

/**
 * Tells the user that the device has no connection; back returns to the screen below.
 */
class NoConnectionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            // The key is translated once, when the screen is created.
            text = ExApplication.instance().translator().translate("sg.ui.error.connection.error")
        })
    }

    /**
     * Starting an activity from a context that is no activity needs FLAG_ACTIVITY_NEW_TASK, or
     * Android throws; the companion's navigator property is this same object.
     */
    object Navigator {
        /** Opens the screen; from a context that is no activity it starts in a new task. */
        fun open(context: Context) = context.startActivity(Intent(context, NoConnectionActivity::class.java)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    companion object {
        val navigator = Navigator
    }
}
