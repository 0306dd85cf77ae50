/*
 * Gives a distinct type to a shared flow of nullable asset info by delegating every call to it.
 */
package app.dialog

import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import kotlinx.coroutines.flow.MutableSharedFlow

class CurrentAssetInfoFlow(flow: MutableSharedFlow<CurrentAssetInfo?>) : MutableSharedFlow<CurrentAssetInfo?> by flow
