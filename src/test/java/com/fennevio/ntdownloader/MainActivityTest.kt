/*
 * Robolectric tests of the start-up update check and of the list rows. Each test serves a variant
 * of stubs/update.json, starts MainActivity through startMain and then inspects the latest dialog,
 * the preferences and App's fields. tap idles the main looper after a click, so the intents and
 * finish calls have run before the asserts.
 */
package com.fennevio.ntdownloader

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.fennevio.ntdownloader.source.model.Filter
import com.fennevio.ntdownloader.source.model.Manga
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog as dialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The stub is re-read for each call and only the given keys are overwritten, so each test
     * changes just what it checks.
     */
    private fun serveStub(vararg changes: Pair<String, Any>) =
            serve(JSONObject(File("stubs/update.json").readText()).apply { changes.forEach { put(it.first, it.second) } }.toString())

    private fun tap(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks what the stub answer stores: the external server preference and all five App fields.
     */
    private fun assertValuesStored() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertEquals("http://localhost:8080/", prefs.getString("external_server", null))
        assertEquals(listOf("app", "banner", "native", "fullscr", "reward"),
                listOf(App.admobAppID, App.admobBanner, App.admobNative, App.admobFullscr, App.admobReward))
    }

    @Test
    fun forcedUpdateDialogOpensStoreAndClosesApp() {
        serveStub("forceUpdate" to true)
        val activity = startMain()
        assertValuesStored()
        // With forceUpdate set, the negative button quits, and the positive one opens the store
        // page and finishes the activity.
        assertEquals("Phiên bản 1.4", shadowOf(dialog()).title)
        assertEquals("Sửa lỗi tải truyện\nThêm bộ lọc", shadowOf(dialog()).message)
        assertEquals("Thoát", dialog().getButton(BUTTON_NEGATIVE).text)
        tap(BUTTON_POSITIVE)
        assertEquals("market://details?id=com.fennevio.ntdownloader", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oldVersionShowsMessageBoxWithVisitOnlyForUrl() {
        // The old-version case. The markup in messageBox is expected to be rendered, so the
        // message text carries no tags.
        serveStub("latestVersionCode" to 3, "messageBox" to "<b>Tin</b> mới", "messageUrl" to "http://localhost/tin")
        val activity = startMain()
        assertEquals("Thông báo", shadowOf(dialog()).title)
        assertEquals("Tin mới", shadowOf(dialog()).message.toString())
        assertEquals("Đóng", dialog().getButton(BUTTON_NEGATIVE).text)
        tap(BUTTON_POSITIVE)
        assertEquals("http://localhost/tin", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(activity.isFinishing)

        // Without messageUrl there is nothing to visit, so the positive button is expected to be
        // hidden.
        serveStub("latestVersionCode" to 3, "messageBox" to "Tin")
        startMain()
        assertEquals(View.GONE, dialog().getButton(BUTTON_POSITIVE).visibility)
    }

    @Test
    fun restoredActivityStoresValuesWithoutDialog() {
        serveStub()
        // A non-null Bundle starts the activity as restored: values are still stored, but no
        // dialog appears.
        startMain(Bundle())
        assertValuesStored()
        assertNull(dialog())
    }

    @Test
    fun failedOrBadAnswerShowsNoDialogButCompletes() {
        // null makes the server answer 404. In both cases the list must still become visible, with
        // no dialog.
        for (answer in listOf(null, "not json")) {
            serve(answer)
            assertEquals(View.VISIBLE, startMain().recycler.visibility)
            assertNull(dialog())
        }
    }

    @Test
    fun filterRowTapsCycleStateAndIcon() {
        val filter = Filter.TriState("Hành động")
        val activity = startMain()
        activity.setLibrary(emptyList(), listOf(filter))
        idleUntil { activity.recycler.childCount == 1 }
        val row = activity.recycler.getChildAt(0) as CheckedTextView
        assertEquals("Hành động", row.text.toString())
        val icons = listOf(R.drawable.ic_check_box_outline_blank_24dp, R.drawable.ic_check_box_24dp,
                R.drawable.ic_check_box_x_24dp, R.drawable.ic_check_box_outline_blank_24dp)
        // Four clicks walk the states 0, 1, 2 and back to 0. state % 3 folds the fourth step onto
        // the first, and the icon list repeats the blank box for it.
        for ((state, icon) in icons.withIndex()) {
            assertEquals(state % 3, filter.state)
            assertEquals(icon, shadowOf(row.compoundDrawables[0].current).createdFromResId)
            row.performClick()
        }
    }

    @Test
    fun libraryRowShowsTitleAndCoverAndTapOnCoverTogglesSelection() {
        serve(null)
        val activity = startMain()
        activity.setLibrary(listOf(Manga("Naruto", "http://localhost:8080/cover.png")), emptyList())
        idleUntil { activity.recycler.childCount == 1 }
        val row = activity.recycler.getChildAt(0)
        val cover = row.findViewById<ImageView>(R.id.thumbnail)
        assertEquals("Naruto", row.findViewById<TextView>(R.id.title).text.toString())
        idleUntil { cover.drawable != null }
        assertNotNull(cover.drawable)

        // Tapping the cover selects the row and activates its view, and a second tap clears the
        // selection.
        cover.performClick()
        assertTrue(activity.adapter.isSelected(0) && row.isActivated)
        cover.performClick()
        assertFalse(activity.adapter.isSelected(0))
    }
}
