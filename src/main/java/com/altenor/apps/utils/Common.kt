/*
 * Shared helpers kept in a companion object. They log analytics through a FirebaseAnalytics
 * instance held in a static field, and decide whether content should show by checking usage
 * thresholds, country and language from Global. They also build simple OK dialogs and check
 * whether a load time is under an hour old. Both logging methods URL-decode and cap their value
 * before sending, and logJsonError also records the URL in Global's invalidUrls. The
 * AlertClickListener interface declared here is what the dialog listeners in this package
 * implement or call.
 */
package com.altenor.apps.utils

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.google.firebase.analytics.FirebaseAnalytics
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.decryptName
import com.altenor.chinesevideo.R
import java.net.URLDecoder
import java.util.Date

public class Common<T> {
    companion object {

        /**
         * Must be assigned before logging; while it is null, every logEvent and logJsonError call
         * sends nothing.
         */
        var mFirebaseAnalytics: FirebaseAnalytics? = null

        var notifyHandler: Handler? = null

        /**
         * Sends one event with a single string parameter. The value is URL-decoded, or kept raw if
         * decoding throws. Values longer than 80 characters are then cut to their first 79, so a
         * 100-character value is sent as 79 characters and an 80-character one is sent unchanged.
         */
        public fun logEvent(eventName: String, key: String, value: String) {
            var decoded = ""
            try {
                decoded = URLDecoder.decode(value, "UTF-8")
            } catch (ignored: Exception) {
                decoded = value
            }
            val shortened =
                if (decoded.length > 80) {
                    decoded.substring(0, 79)
                } else {
                    decoded
                }

            val bundle = Bundle()
            bundle.putString(key, shortened)
            mFirebaseAnalytics?.logEvent(eventName, bundle)
        }

        /**
         * Logs a failed JSON load as event JsonError_<tag> and appends the URL, followed by two
         * newlines, to Global's invalidUrls. Only URLs containing "http" are decoded and stripped
         * up to the first "://". If decoding throws, the raw URL is kept with its scheme. The same
         * 80/79 length cap as logEvent applies.
         */
        public fun logJsonError(tag: String, url: String) {
            val bundle = Bundle()
            var final_url = url
            if (final_url.contains("http")) {
                var decodedUrl: String? = null
                try {
                    decodedUrl = URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                }

                if (decodedUrl != null) {
                    // drop the scheme prefix
                    try {
                        // When "://" is absent, substringAfter returns the whole decoded string.
                        final_url = decodedUrl.substringAfter("://")
                    } catch (e: Exception) {
                        final_url = decodedUrl
                    }

                }
            }
            final_url = if (final_url.length > 80) final_url.substring(0, 79) else final_url

            bundle.putString("JsonUrl", final_url)
            mFirebaseAnalytics?.logEvent("JsonError_" + tag, bundle)
            Global.instance().invalidUrls.add(final_url + "\n\n")
        }

        public val idkey = "".decryptName()
        public val titlekey = "".decryptName()
        public val youtubeVideoURL = "https://www.youtube.com/watch?v=#"
        public val youtubeImgURL = ""
        public val NoOfPlayedVideo = "NoOfPlayedVideo"

        public var rootfolder = "".decryptName()
        public val localHistory = "History.json"
        public val localFavorite = "Fav.json"
        public val localGuessLike = "Guess.json"
        public val releaseDate = "2020/10/16"
        public var cacheTime: Long = 5

        public var cellShapeRecent = "Recent"
        public var cellShapeBig = "Big"
        public var cellShapeSearch = "Search"
        public var cellShapeNormal = "Normal"
        public var cellShapeArtist = "Circle"
        public var cellShapeHistory = "History"
        public var cellShapeGussYouLike = "GussYouLike"
        public var appsflyer = ""




        // Include lists must contain the current value; exclude lists must not.
        fun shouldShow(includes: List<String?>?, excluds: List<String?>?, showOnDays: Int = 0, langs: List<String>? = null, excludeLangs: List<String>? = null): Boolean {
            // Checks run in order, and the first one that fails returns false: showOnDays, then
            // country includes and excludes, then language includes and excludes. A positive
            // showOnDays needs both the played-video count and the installed days to reach it, so
            // showOnDays 3 with 5 videos played but 2 days installed fails. A null or empty list
            // skips its check.
            var isInclude = false
            val global = Global.instance()
            if (showOnDays > 0
                && (global.NoOfPlayedVideo < showOnDays || global.installedDays < showOnDays)) {
                return false
            }
            if (includes != null && !includes.isEmpty()) {
                for (c in includes) {
                    if (c == Global.countryCode) {
                        isInclude = true
                    }
                }
                if (!isInclude) {
                    return false
                }
            }

            if (excluds != null && !excluds.isEmpty()) {
                for (c in excluds) {
                    if (c == Global.countryCode) {
                        return false
                    }
                }
            }


            var langCorrect = false
            if (langs != null && !langs.isEmpty()) {
                for (l in langs) {
                    if (l == global.lang) {
                        langCorrect = true
                    }
                }

                if (!langCorrect)
                    return false
            }
            if (excludeLangs != null && !excludeLangs.isEmpty()) {
                for (l in excludeLangs) {
                    if (l == global.lang) {
                        return false
                    }
                }
            }

            return true
        }

        public final fun showOkAlert(context: Context, msg: String) {
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.text_hint))
            alertDialog.setMessage(msg)
                .setPositiveButton("OK") { dialog, which -> }
                .show()
        }

        /**
         * A null resId throws at the !! below instead of showing a dialog.
         */
        fun showOkAlert(context: Context, resId: Int?) {
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.text_hint))
            alertDialog.setMessage(resId!!)
                .setPositiveButton("OK") { dialog, which -> }
                .show()
        }


        /**
         * Elapsed time is now minus loadTime, so a load 30 minutes ago (1,800,000 ms) gives true,
         * and a loadTime in the future gives a negative difference and also true.
         */
        fun wasLoadTimeLessThanNHoursAgo(loadTime: Long): Boolean {
            val dataLoadedDate = Date()
            val loadTimeMills = dataLoadedDate.time - loadTime
            return loadTimeMills < 1000 * 60 * 60 * 1.0            // one hour in milliseconds
        }

        interface AlertClickListener {
            public fun onOk()
            public fun onCancel()
        }
    }
}
