/*
 * Test helpers: a stub HTTP server, a looper-driven wait and a launcher for MainActivity. The
 * server stays up after a test, so a test that does not call serve gets the answer left by an
 * earlier one.
 */
package com.fennevio.ntdownloader

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.fennevio.ntdownloader.ui.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.InjektScope
import uy.kohesive.injekt.registry.default.DefaultRegistrar
import java.io.File
import java.net.InetSocketAddress

private var server: HttpServer? = null

/** Serves stubs/ on localhost:8080, with [update] as update.json (null: a 404). */
fun serve(update: String?) {
    // The old server is stopped first so the new one can bind the same port.
    server?.stop(0)
    server = HttpServer.create(InetSocketAddress("localhost", 8080), 0).apply {
        createContext("/") {
            val path = it.requestURI.path
            val body = if (path == "/update.json") update?.toByteArray() else File("stubs$path").readBytes()
            // A length of -1 tells HttpServer to send no body, as the 404 needs.
            it.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let(it.responseBody::write)
            it.close()
        }
        start()
    }
}

/** Runs the main looper until [done] holds, for ten seconds at most. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep lets background work, such as the update request and image loads, progress
        // between idles.
        Thread.sleep(10)
    }
}

/** Starts MainActivity as the launcher does and waits until its update check is over. */
fun startMain(savedState: Bundle? = null): MainActivity {
    // Injekt keeps singletons from test to test: registers this test's App afresh.
    Injekt = InjektScope(DefaultRegistrar())
    // onCreate then registers the helpers again in the new scope.
    RuntimeEnvironment.getApplication().onCreate()
    val activity = Robolectric.buildActivity(MainActivity::class.java).create(savedState).start().resume().visible().get()
    idleUntil { activity.recycler.visibility == View.VISIBLE }
    return activity
}
