/*
 * A runnable entry that asserts nothing. It reads manga and filters from system properties, shows
 * them in MainActivity, then prints any update dialog and every row.
 */
package com.fennevio.ntdownloader

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.fennevio.ntdownloader.source.model.Filter
import com.fennevio.ntdownloader.source.model.Manga
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The start (see the README): runs MainActivity with the manga and filters given, and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val activity = startMain()
        // manga is a semicolon-separated list of title|cover pairs and filters a comma-separated
        // list of names, with blank entries dropped. An entry without | becomes both title and
        // cover, since both substring calls return the whole text when the delimiter is missing.
        activity.setLibrary(System.getProperty("manga", "").split(';').filter { it.isNotBlank() }
                .map { Manga(it.substringBefore('|'), it.substringAfter('|')) },
                System.getProperty("filters", "").split(',').filter { it.isNotBlank() }.map { Filter.TriState(it) })
        val rows = { (0 until activity.recycler.childCount).map { activity.recycler.getChildAt(it) } }
        val cover = { row: View -> row.findViewById<ImageView>(R.id.thumbnail)?.drawable != null }
        // Waits until every item has a row and every library row shows a cover. If a cover never
        // loads, the wait ends after ten seconds.
        idleUntil { rows().size == activity.adapter.itemCount && rows().all { it is CheckedTextView || cover(it) } }

        ShadowAlertDialog.getLatestAlertDialog()?.let { dialog ->
            println("Dialog: ${shadowOf(dialog).title}\n${shadowOf(dialog).message}")
            (-2..-1).map { dialog.getButton(it) }.filter { it.isShown }.forEach { println("[${it.text}]") }
        }
        for (row in rows()) println(if (row is CheckedTextView) "Filter: ${row.text}, " +
                activity.resources.getResourceEntryName(shadowOf(row.compoundDrawables[0].current).createdFromResId)
                else "Manga: ${row.findViewById<TextView>(R.id.title).text}, cover: ${cover(row)}")
    }
}
