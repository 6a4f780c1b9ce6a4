/*
 * Holds one shared OkHttp client and a helper that builds a plain GET request.
 */
package com.fennevio.ntdownloader.network

import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkHelper {

    val cloudflareClient = OkHttpClient()
}

fun GET(url: String): Request = Request.Builder().url(url).build()
