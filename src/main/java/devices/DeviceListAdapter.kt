/*
 * Shows each device's name in the platform's one-line list item and passes a tap to the listener.
 * The own device's row is drawn disabled, by comparing each entry's serial with the given id, and
 * its click handler checks that state, so a tap on it does nothing. The list is the one handed in,
 * so a change to it needs a new adapter or a notify call.
 */
package devices

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/**
 * The account's devices by name. A tap on one reports it to the listener, except on this device's
 * own row, which can't be removed.
 */
class DeviceListAdapter(
    private val devices: List<DeviceEntry>,
    private val listener: DeviceListener,
    private val ownDeviceId: String
) : RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {

    interface DeviceListener {
        fun onDeviceSelected(device: DeviceEntry)
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.text.text = device.name
        holder.text.isEnabled = device.serial != ownDeviceId
        /**
         * The enabled state is read at click time, so a recycled holder follows its latest
         * binding.
         */
        holder.text.setOnClickListener { if (it.isEnabled) listener.onDeviceSelected(device) }
    }

    override fun getItemCount() = devices.size
}
