package app.norvator.tv.norvator.login

import android.content.Context
import android.widget.ArrayAdapter
import navigation.LoginViewRouter

/**
 * The login types of the chooser, each shown by its name.
 */
class LoginTypeAdapter(context: Context, resource: Int, loginTypes: List<LoginType>, loginViewRouter: LoginViewRouter) :
    ArrayAdapter<LoginType>(context, resource, loginTypes)
