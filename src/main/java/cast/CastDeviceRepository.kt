/*
 * Keeps what the Cast session last reported: the state as observable LiveData, the device name as
 * a plain field.
 */
package cast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The Cast state and the name of the device cast to, as the Cast session reports them.
 */
class CastDeviceRepository(private val castState: MutableLiveData<CastState> = MutableLiveData(CastState.STATE_NO_DEVICES)) {
    private var deviceName: String? = null

    fun getCastState(): LiveData<CastState> = castState

    fun getConnectedDeviceName(): String? = deviceName

    fun onCastStateChanged(state: CastState, device: String?) {
        // postValue delivers on the main thread later, so observers by then already see the new
        // device name.
        castState.postValue(state)
        deviceName = device
    }
}
