/*
 * Binds a library entry into a list row: it sets the title and uses Glide to load the manga cover
 * into the thumbnail as a centre-cropped circle. A tap on the thumbnail is routed to onLongClick
 * for the whole row.
 */
package com.fennevio.ntdownloader.ui.library

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennevio.ntdownloader.R
import com.fennevio.ntdownloader.data.glide.GlideApp
import eu.davidea.flexibleadapter.FlexibleAdapter

class LibraryListHolder(private val view: View, private val adapter: FlexibleAdapter<*>) : LibraryHolder(view, adapter) {

    override fun onSetValues(item: LibraryItem) {
        containerView!!.findViewById<TextView>(R.id.title).text = item.manga.title
        containerView!!.findViewById<ImageView>(R.id.thumbnail).setOnClickListener {
            onLongClick(itemView)
        }
        // A recycled row can still have a load pending from its earlier item. Clearing it first
        // stops that earlier cover from landing in this view.
        GlideApp.with(itemView.context).clear(containerView!!.findViewById<ImageView>(R.id.thumbnail))
        GlideApp.with(itemView.context)
                .load(item.manga)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .dontAnimate()
                .into(containerView!!.findViewById(R.id.thumbnail))
    }

}
