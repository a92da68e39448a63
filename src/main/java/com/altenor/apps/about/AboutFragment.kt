/*
 * Shows the About screen and dispatches taps on its nine clickable views to one onClick handler.
 * onCreateView inflates and binds the layout, hides the rate and related-app entries when ads
 * should not load, and fills the version label from package info. onClick chooses an action by
 * view id. Most actions leave the app: the store listing, related apps, sharing, a privacy policy
 * page and a feedback email. The others stay inside it: an about alert, resetting cached files and
 * a quota flag before requesting a messaging token, or resetting the first-run time and
 * played-video count in preferences.
 */
package com.altenor.apps.about

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import com.altenor.apps.databinding.FragmentAboutMeBinding
import com.altenor.apps.framework.base.BaseMainFragment
import com.altenor.apps.ugc.TokenDialogCallback
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.CommonUtil
import com.altenor.apps.xuefeng.ConfigEntity
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.altenor.apps.xuefeng.MarketUtils
import com.altenor.chinesevideo.R
import java.io.File
import java.util.Date

class AboutFragment : BaseMainFragment(), View.OnClickListener {
    /**
     * Cleared in onDestroyView so the fragment does not keep a destroyed view hierarchy alive.
     */
    private var _binding: FragmentAboutMeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var iconButton:ImageView
        var aboutIcon:TextView
        var policyAbout:TextView
        var relate_app: TextView
        var sendFeedback:TextView
        var shareAbout:TextView
        var themeAbout:TextView
        var versionCode:TextView
        // Views are found by id on the same inflated view that is then bound, so the local
        // variables and binding refer to the same widgets.
        val view = inflater.inflate(R.layout.fragment_about_me, container, false)
        iconButton = view.findViewById(R.id.iv_feature)
        aboutIcon = view.findViewById(R.id.tv_about_about)
        policyAbout = view.findViewById(R.id.tv_policy_about)
        relate_app = view.findViewById(R.id.tv_relate_app)
        sendFeedback = view.findViewById(R.id.tv_send_feedback)
        shareAbout = view.findViewById(R.id.tv_share_about)
        themeAbout = view.findViewById(R.id.tv_theme_about)
        versionCode = view.findViewById(R.id.tv_version_code)

        _binding = FragmentAboutMeBinding.bind(view)
        binding.tvRateUsAbout.setOnClickListener(this)
        relate_app.setOnClickListener(this)
        // When Helper says ads should not load, both entries are hidden; their listeners stay
        // attached but a gone view cannot be tapped.
        if (!Helper(binding.root.context).shouldLoadAds()) {
            relate_app.visibility = View.GONE
            binding.tvRateUsAbout.visibility = View.GONE
        }
        shareAbout.setOnClickListener(this)
        policyAbout.setOnClickListener(this)
        themeAbout.setOnClickListener(this)
        sendFeedback.setOnClickListener(this)
        aboutIcon.setOnClickListener(this)
        versionCode.setOnClickListener(this)

        iconButton.setOnClickListener(this)

        // The label becomes the text_version string followed by code and name, e.g. code 42 and
        // name 1.4 append "42(1.4)".
        var version: String = this.getString(R.string.text_version)
        val context: Context? = binding.root.context
        if (context != null) {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            var versionCodeInt: Int = 0
            // Below API 28 only the int versionCode exists; from 28 on longVersionCode is narrowed
            // to Int, which wraps any code above 2147483647.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                versionCodeInt  = packageInfo.versionCode
            } else {
                versionCodeInt  = packageInfo.longVersionCode.toInt()
            }

            // A null versionName prints as "null" inside the parentheses.
            val versionNameString: String? = packageInfo.versionName
            version += "$versionCodeInt($versionNameString)"
        } else {
            version += "0"
        }
        versionCode.text = version

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onClick(v: View?) {
        val aboutMsg = getString(R.string.text_AboutUsMsg)
        // A null view or an id not listed here matches no branch and does nothing.
        when (v?.id) {
            R.id.tv_rate_us_about -> {
                MarketUtils.openApplicationMarket(requireContext())
            }
            R.id.tv_relate_app -> {
                MarketUtils.gotoRelatedApps(requireContext(),"")
            }
            R.id.tv_share_about -> {
                MarketUtils.gotoShareApp(requireContext())
            }
            R.id.tv_policy_about -> {
                val context = requireContext()
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.videoapps.example/PrivacyPolicy/PrivacyPolicy.html")
                )
                // With no app able to open the URL, startActivity throws and the catch shows a
                // toast instead.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(context, "不可用 not available", Toast.LENGTH_LONG).show()
                }
            }
            R.id.tv_theme_about -> {

            }
            R.id.tv_send_feedback -> {
                val context = requireContext()
                // SENDTO with a mailto: URI limits the choice to email apps; the resolveActivity
                // check skips sending when none is installed.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@videoapps.example"))
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Feedback ${context.resources.getString(R.string.app_name)}"
                )
                if (emailIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(emailIntent)
                }
            }
            R.id.tv_about_about -> {
                // Appends the current server and the ironSource key on their own lines after the
                // about message.
                Common.showOkAlert(requireContext(),
                    aboutMsg + "\n" + Global.instance().curServer + "\nIS:" + ConfigEntity.ironSourceKey)
            }
            R.id.tv_version_code -> {
                Toast.makeText(requireContext(), "Rested", Toast.LENGTH_SHORT).show()

                val context = requireContext()
                // Deletes each cache-directory entry whose name contains MolinCache, passing its
                // full path to CommonUtil.deleteFile.
                val directory = context.cacheDir
                val fileNames = directory.list()
                for (fileName in fileNames) {
                    if (fileName.contains("MolinCache"))
                        CommonUtil.deleteFile(File(directory, fileName).toString())
                }

                // The flag lives on the Global instance, not on this fragment, so it outlasts this
                // screen.
                Global.instance().reachedQuota = true

                // The token arrives asynchronously; TokenDialogCallback gets the completed task
                // and holds this fragment.
                FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenDialogCallback(this))
            }
            R.id.iv_feature -> {
                val context = requireContext()
                // Date(now).time is just the current epoch milliseconds, saved as FirstRunDate;
                // apply writes in the background.
                val firstRunDate = Date(System.currentTimeMillis()).time
                if (context != null) {
                    val updatePreferences =
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                    updatePreferences.putLong("FirstRunDate", firstRunDate)
                    updatePreferences.apply()
                }
                val context2 = requireContext()
                if (context2 != null) {
                    val updatePreferences =
                        PreferenceManager.getDefaultSharedPreferences(context2).edit()
                    // Resets the played-video counter kept under Common.NoOfPlayedVideo to zero.
                    updatePreferences.putInt(Common.NoOfPlayedVideo, 0)
                    updatePreferences.apply()
                }
                val contextNullable: Context? = getContext()

                if (contextNullable != null) {
                    PreferenceManager.getDefaultSharedPreferences(contextNullable).getString("SubFolder", "")
                }
            }
        }
    }
}
