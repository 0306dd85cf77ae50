package cast

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener

/** The states of the connection to a Cast receiver. */
enum class CastState { STATE_NO_DEVICES_AVAILABLE, STATE_NOT_CONNECTED, STATE_CONNECTING, STATE_CONNECTED, STATE_CASTING }

/**
 * The Cast state of this device, from the Cast framework when Play services has it; without it no
 * receiver is found.
 */
class CastDeviceRepository(private val context: Context) {
    private val state = MutableLiveData(CastState.STATE_NO_DEVICES_AVAILABLE)

    fun castState(): LiveData<CastState> = state

    fun initialize() {
        val castContext = runCatching { CastContext.getSharedInstance(context) }.getOrNull() ?: return
        castContext.addCastStateListener(CastStateListener { state.postValue(CastState.values()[it - 1]) })
    }
}
