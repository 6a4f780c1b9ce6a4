/*
 * Wraps the default shared preferences and stores the external server URL under the key
 * external_server, where the tests read it back.
 */
package com.fennevio.ntdownloader.data.preference

import android.content.Context
import android.preference.PreferenceManager

class PreferencesHelper(context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun setExternalServer(url: String) = prefs.edit().putString("external_server", url).apply()
}
