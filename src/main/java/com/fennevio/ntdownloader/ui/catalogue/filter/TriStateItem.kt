/*
 * Shows one three-state filter as a checked-text row in a FlexibleAdapter list and lets a tap
 * cycle that filter's state in place. bindViewHolder sets the label, picks a checkbox icon for the
 * current state through a local helper, and installs a click listener that advances the state and
 * redraws the icon. The Holder clears padding and sets icon spacing once, when it is created.
 * Equality and hashing go through the wrapped filter, so two items over equal filters count as the
 * same entry.
 */
package com.fennevio.ntdownloader.ui.catalogue.filter

import android.view.View
import android.widget.CheckedTextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.fennevio.ntdownloader.R
import com.fennevio.ntdownloader.source.model.Filter
import com.fennevio.ntdownloader.util.dpToPx
import com.fennevio.ntdownloader.util.getResourceColor
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class TriStateItem(val filter: Filter.TriState) : AbstractFlexibleItem<TriStateItem.Holder>() {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: Holder, position: Int, payloads: List<Any?>?) {
        val text = holder.text
        text.text = filter.name

        // State 0 = ignore, 1 = include, 2 = exclude
        fun getIcon(): VectorDrawableCompat? {
            return VectorDrawableCompat.create(
                    text.resources,
                    when (filter.state) {
                        0 -> R.drawable.ic_check_box_outline_blank_24dp
                        1 -> R.drawable.ic_check_box_24dp
                        2 -> R.drawable.ic_check_box_x_24dp
                        else -> throw Exception("Trạng thái không xác định")
                    },
                    null).apply {
                this?.setTint(text.context.getResourceColor(if (filter.state == 1) R.attr.colorAccent else android.R.attr.textColorSecondary))
            }
        }
        text.setCompoundDrawablesWithIntrinsicBounds(getIcon(), null, null, null)
        holder.itemView.setOnClickListener {
            // The filter object itself is changed, and the state wraps modulo 3: 0→1→2→0. For
            // example, state 2 becomes (2+1)%3 = 0.
            filter.state = (filter.state + 1) % 3
            text.setCompoundDrawablesWithIntrinsicBounds(getIcon(), null, null, null)
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): Holder {
        return Holder(view, adapter)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TriStateItem
        if (filter != other.filter) return false
        return true
    }

    override fun hashCode(): Int {
        return filter.hashCode()
    }

    /**
     * Every TriStateItem returns the same fixed type, so the adapter can reuse these rows for one
     * another.
     */
    override fun getItemViewType(): Int {
        return 103
    }

    class Holder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

        val text: CheckedTextView = itemView.findViewById(R.id.nav_view_item)

        /**
         * Runs once per created holder, not on each bind.
         */
        init {
            text.setPadding(0, 0, 0, 0)
            text.compoundDrawablePadding = 16.dpToPx
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.navigation_view_checkedtext
    }
}
