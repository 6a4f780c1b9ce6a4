/*
 * Base holder for library rows. It exposes itemView as the layout container, and subclasses fill
 * the row from a LibraryItem in onSetValues.
 */
package com.fennevio.ntdownloader.ui.library

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.android.extensions.LayoutContainer

abstract class LibraryHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter), LayoutContainer {

    override val containerView: View? get() = itemView

    abstract fun onSetValues(item: LibraryItem)
}
