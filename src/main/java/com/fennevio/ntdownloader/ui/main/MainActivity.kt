/*
 * Shows one list that mixes filter rows and library rows, hidden while the update check runs.
 * onCreate builds the RecyclerView in code and starts Updater with the update URL resource. The
 * list appears only once onTaskCompleted runs, and setLibrary replaces all rows with the filters
 * placed first.
 */
package com.fennevio.ntdownloader.ui.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennevio.ntdownloader.R
import com.fennevio.ntdownloader.data.preference.PreferencesHelper
import com.fennevio.ntdownloader.source.model.Filter
import com.fennevio.ntdownloader.source.model.Manga
import com.fennevio.ntdownloader.ui.catalogue.filter.TriStateItem
import com.fennevio.ntdownloader.ui.library.LibraryItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import uy.kohesive.injekt.injectLazy

class MainActivity : Activity(), FlexibleAdapter.OnItemLongClickListener {

    val preferences: PreferencesHelper by injectLazy()

    var firstCreated = false

    /**
     * MULTI mode lets several rows be selected at once, and the activity is its own long-click
     * listener.
     */
    val adapter = FlexibleAdapter<IFlexible<*>>(null, this).apply { mode = SelectableAdapter.Mode.MULTI }

    lateinit var recycler: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only on a fresh start, not after a restore; the tests expect no update dialog after
        // a restore.
        firstCreated = savedInstanceState == null
        recycler = RecyclerView(this)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        recycler.visibility = View.GONE // until the update check is over
        setContentView(recycler)
        Updater(this).execute(getString(R.string.update_url))
    }

    fun setLibrary(mangas: List<Manga>, filters: List<Filter.TriState>) {
        adapter.updateDataSet(filters.map { TriStateItem(it) } + mangas.map { LibraryItem(it) })
    }

    fun onTaskCompleted() {
        recycler.visibility = View.VISIBLE
    }

    override fun onItemLongClick(position: Int) {
        adapter.toggleSelection(position)
    }
}
