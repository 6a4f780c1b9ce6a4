/*
 * Adapts a Manga to a FlexibleAdapter row. The item inflates library_list_item, creates a
 * LibraryListHolder and, on every bind, lets the holder fill itself from the item.
 */
package com.fennevio.ntdownloader.ui.library

import android.view.View
import com.fennevio.ntdownloader.R
import com.fennevio.ntdownloader.source.model.Manga
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class LibraryItem(val manga: Manga) : AbstractFlexibleItem<LibraryHolder>() {

    override fun getLayoutRes() = R.layout.library_list_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = LibraryListHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: LibraryHolder, position: Int, payloads: List<Any?>?) =
            holder.onSetValues(this)

    /**
     * Items compare by their Manga, a data class. Two items with the same title and thumbnail_url
     * are therefore equal, and hashCode follows the same rule.
     */
    override fun equals(other: Any?) = other is LibraryItem && manga == other.manga

    override fun hashCode() = manga.hashCode()
}
