package base

import account.PermissionManager
import account.Translator
import androidx.lifecycle.ViewModel
import app.prefs.Preferences
import members.RemovedMemberUseCase

/** A screen's view model with the app's translator, permissions and settings. */
open class BaseViewModel(
    val removedMemberUseCase: RemovedMemberUseCase,
    val translator: Translator,
    val permissionManager: PermissionManager,
    val sharedPrefs: Preferences
) : ViewModel()
