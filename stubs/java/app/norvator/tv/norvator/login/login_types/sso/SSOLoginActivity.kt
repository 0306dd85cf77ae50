/*
 * Stand-in for the SSO sign-in service's page, which can't be had here; it also serves the
 * password login, whose screen the code doesn't name. The user types the account's id and secret,
 * which go back as the pairing ("pairHashExtra", as LoginResultActivity hands it); the login
 * screen then signs in with them against the server, which accepts or refuses them.
 */
package app.norvator.tv.norvator.login.login_types.sso

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.model.login.PairHash

class SSOLoginActivity : AppCompatActivity() {
    lateinit var idInput: EditText
    lateinit var secretInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idInput = EditText(this).apply { hint = "id" }
        secretInput = EditText(this).apply { hint = "secret" }
        val signIn = Button(this).apply { text = "Sign in" }
        signIn.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("pairHashExtra", PairHash(idInput.text.toString(), secretInput.text.toString())))
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(idInput)
            addView(secretInput)
            addView(signIn)
        })
    }
}
