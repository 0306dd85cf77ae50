/*
 * Shows the presenter's variants as single-choice rows. The list is a snapshot read at
 * construction and replaced only by refreshItems, which redraws every row. Taps go to
 * selectVariant, and the check mark follows the stored choice only when rows are bound again.
 */
package o3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One checkable row a variant; the chosen one is checked and a tap chooses another.
 */
class PvrVariantAdapter(private val presenter: PvrVariantPresenter) : RecyclerView.Adapter<PvrVariantAdapter.Holder>() {

    private var items = presenter.getVariants()

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    fun refreshItems() {
        items = presenter.getVariants()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val variant = items[position]
        holder.view.text = presenter.getName(variant)
        // The row is checked by comparing its variant with the stored choice at bind time, not by
        // its position.
        holder.view.isChecked = variant == presenter.getVariant()
        holder.view.setOnClickListener { presenter.selectVariant(variant) }
    }
}
