/*
 * LiveData that follows the shared Cast context's state changes once that context has loaded.
 */
package cast

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.cast.framework.CastContext
import java.util.concurrent.Executors

/**
 * The Cast framework's state; no devices until the framework has started.
 */
class CastStateLiveData(context: Context) : MutableLiveData<CastState>(CastState.STATE_NO_DEVICES) {
    /**
     * The shared context loads on its own single-thread executor; a failed load never attaches the
     * listener, so the value stays at no devices.
     */
    init {
        CastContext.getSharedInstance(context, Executors.newSingleThreadExecutor())
            .addOnSuccessListener { it.addCastStateListener { state -> value = CastState.of(state) } }
    }
}
