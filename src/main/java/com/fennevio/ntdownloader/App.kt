/*
 * Registers the preferences helper and the network helper as Injekt singletons when the process
 * starts. The companion fields start empty, and the tests expect the update check to fill all
 * five.
 */
package com.fennevio.ntdownloader

import android.app.Application
import com.fennevio.ntdownloader.data.preference.PreferencesHelper
import com.fennevio.ntdownloader.network.NetworkHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingletonFactory

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Injekt.addSingletonFactory { PreferencesHelper(this) }
        Injekt.addSingletonFactory { NetworkHelper() }
    }

    companion object {
        var admobAppID = ""
        var admobBanner = ""
        var admobNative = ""
        var admobFullscr = ""
        var admobReward = ""
    }
}
