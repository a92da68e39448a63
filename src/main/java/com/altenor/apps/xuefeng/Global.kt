/*
 * Keeps mutable, process-wide app state such as server addresses, language, ad settings, counters
 * and cached lists in one lazily created singleton. The init block fills the server, language,
 * cell-shape and ad-source strings from styleable.getString. Config.appInit later overwrites
 * curServer, adSource, lang, NoOfPlayedVideo and installedDays. countryCode lives in the
 * companion, so it is shared without needing an instance.
 */
package com.altenor.apps.xuefeng

import com.altenor.apps.R.styleable
import com.altenor.apps.apis.MenuEntity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.NotifyBean

class Global {
    var exitBoxShowed = false
    var curServer: String
    var bakServer: String
    var thirdServer: String

    var menuConfig: ArrayList<MenuEntity>? = null
    var NoOfPlayedVideo = 0
    var installedDays = 0
    var lang: String
    var isPlaying = false
    var histories: ArrayList<FeedBean>? = null
    var guessULikes: ArrayList<FeedBean>? = null
    var updateAlertShowed = false
    var invalidUrls: ArrayList<Any>
    var regionDetect = false
    var reachedQuota = false
    var ytPayerEnabled = true
    // Ad Cell Shape
    var cellShape: String
    var adSource: String
    var capFactor = 2
    var hideYTLogo = false
    var notifyBean: NotifyBean? = null
    // Notify Status
    var openAppFromNotify = false

    // Count of extractor failed
    var extractorFailedCount = 0

    // Request code of the register screen's e-mail auto-fill
    val REQUEST_CODE_USERREG = 1001

    /**
     * Throws on every call, so code asking for a copy of the singleton gets
     * CloneNotSupportedException instead.
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        throw CloneNotSupportedException(styleable.getString(-3569596123535L))
    }

    companion object {
        @Volatile
        var priv_instance: Global? = null

        @Synchronized
        fun instance(): Global {
            if (null == priv_instance) {
                priv_instance = Global()
            }
            return priv_instance!!
        }

        /**
         * Set when the companion is first loaded and replaced by Config.appInit when the time zone
         * matches an entry.
         */
        var countryCode: String = styleable.getString(-3664085404047L)
    }

    /**
     * Property initializers and init blocks run in declaration order, so the fields with defaults
     * above are already set. The fields declared without a value must be assigned here.
     */
    init {
        curServer = styleable.getString(-2659063056783L)
        bakServer = styleable.getString(-2899581225359L)
        thirdServer = styleable.getString(-3024135276943L)
        lang = styleable.getString(-3152984295823L)

        invalidUrls = ArrayList()

        cellShape = styleable.getString(-3161574230415L)
        adSource = styleable.getString(-3165869197711L)
    }
}
