/*
 * Fetches a JSON document from a URL on a background thread and applies it on the main thread.
 * doInBackground returns the response body as text, or an empty string on any exception or
 * non-success status. onPostExecute parses that text, stores ad IDs on App and the server URL in
 * preferences. Only on the activity's first creation does it then show either an update dialog or
 * a message dialog. A missing key or unparseable text, including the empty string, raises
 * JSONException, which skips the rest of the parsing. mActivity.onTaskCompleted runs afterwards
 * unless the activity is finishing.
 */
package com.fennevio.ntdownloader.ui.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import androidx.core.text.HtmlCompat
import com.fennevio.ntdownloader.App
import com.fennevio.ntdownloader.network.GET
import com.fennevio.ntdownloader.network.NetworkHelper
import org.json.JSONException
import org.json.JSONObject
import uy.kohesive.injekt.injectLazy

/**
 * AsyncTask to check if a new version of the app is available in the repo.
 *
 * @param mActivity an instance of the main activity to be able to prompt the user
 */
internal class Updater(@SuppressLint("StaticFieldLeak") private val mActivity: MainActivity) :
        AsyncTask<String, String, String>() {

    /**
     * params[0] is the URL; the caller supplies it to execute.
     */
    override fun doInBackground(vararg params: String): String {
        return try {
            val network: NetworkHelper by injectLazy()
            // Builds a copy of the shared client with caching disabled, so each check reaches the
            // server.
            val client = network.cloudflareClient.newBuilder()
                    .cache(null)
                    .build()

            val request = GET(params[0])
            val call = client.newCall(request)
            val response = call.execute()
            val json = if (response.isSuccessful) {
                response.body()?.string() ?: ""
            } else ""

            // The body is closed on both the success and failure paths.
            response.body()?.close()

            json
        } catch (e: Exception) {
            ""
        }
    }

    override fun onPostExecute(result: String) {

        // Returning here also skips onTaskCompleted.
        if (mActivity.isFinishing) return
        try {
            // The first seven keys are all read before anything is written. A failure among them
            // leaves App and preferences untouched, but a missing ad key further down leaves the
            // ad fields above it already set.
            val root = JSONObject(result)
            val versionCode = root.getInt("latestVersionCode")
            val versionName = root.getString("latestVersion")
            val releaseNotes = root.getJSONArray("releaseNotes")
            val forceUpdate = root.getBoolean("forceUpdate")
            val messageBox = root.getString("messageBox")
            val messageUrl = root.getString("messageUrl")
            val serverUrl = root.getString("serverUrl")

            App.admobAppID = root.getString("admob_app_id")
            App.admobBanner = root.getString("admob_ad_banner")
            App.admobNative = root.getString("admob_ad_native")
            App.admobFullscr = root.getString("admob_ad_fullscr")
            App.admobReward = root.getString("admob_ad_reward")

            mActivity.preferences.setExternalServer(serverUrl)

            if (mActivity.firstCreated) {
                var releaseMsg = ""
                // Notes are trimmed and joined with newlines, with none at the end. For example,
                // [" a ", "b"] becomes "a\nb".
                for (i in 0 until releaseNotes.length()) {
                    releaseMsg += releaseNotes.getString(i).trim()
                    if (i < releaseNotes.length() - 1) releaseMsg += "\n"
                }

                // The update dialog takes priority. The message dialog appears only when
                // versionCode is 3 or less and messageBox is not empty.
                if (3 < versionCode) {
                    val alertDialogBuilder = AlertDialog.Builder(mActivity)
                    alertDialogBuilder.setTitle("Phiên bản $versionName")
                    alertDialogBuilder.setMessage(releaseMsg)
                    // The dialog is non-cancelable, so the user must press a button. When
                    // forceUpdate is set, both buttons finish the activity.
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setNegativeButton(if (forceUpdate) "Thoát" else "Để sau") { dialog, id ->
                        dialog?.cancel()
                        if (forceUpdate) {
                            mActivity.finish()
                        }
                    }
                    alertDialogBuilder.setPositiveButton("Cập nhật") { dialog, id ->
                        val packageName = mActivity.packageName
                        if (packageName != null) {
                            // Tries the market: URI first and falls back to the web store page if
                            // no app handles it.
                            try {
                                mActivity.startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=$packageName")
                                        )
                                )
                            } catch (exception: ActivityNotFoundException) {
                                mActivity.startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                        )
                                )
                            }
                        }
                        dialog?.cancel()
                        if (forceUpdate) {
                            mActivity.finish()
                        }
                    }
                    alertDialogBuilder.show()
                } else if (messageBox.isNotEmpty()) {
                    val alertDialogBuilder = AlertDialog.Builder(mActivity)
                    alertDialogBuilder.setTitle("Thông báo")
                    // messageBox is rendered as HTML.
                    alertDialogBuilder.setMessage(HtmlCompat.fromHtml(messageBox, HtmlCompat.FROM_HTML_MODE_LEGACY))
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setNegativeButton("Đóng") { dialog, id ->
                        dialog?.cancel()
                    }
                    // The second button is added only when messageUrl is not empty, and any
                    // failure to open that URL is ignored.
                    if (messageUrl.isNotEmpty()) {
                        alertDialogBuilder.setPositiveButton("Truy cập") { dialog, id ->
                            dialog?.cancel()
                            try {
                                mActivity.startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl))
                                )
                            } catch (e: Exception) {

                            }
                        }
                    }
                    alertDialogBuilder.show()
                }
            }

        } catch (ex: JSONException) {

        }
        // Reached whether or not parsing succeeded.
        mActivity.onTaskCompleted()
    }

}
