/*
 * Builds the home screen: a tab strip over a pager with one MovieFragment page per menu entry. The
 * menu comes from shared Global state, from JSON saved in the instance-state bundle, or from a
 * network fetch. onResume starts fetchConfig only when Global holds no menu. On success,
 * fetchConfig stores the menu and builds the pages through initView; on failure, it retries on
 * other servers before showing an alert. A back-press callback registered in onCreateView either
 * shows an exit dialog or exits on a second press within two seconds.
 */
package com.altenor.apps.home

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.altenor.apps.apis.MenuEntity
import com.altenor.apps.apis.NetUtils
import com.altenor.apps.databinding.FragmentHomeBinding
import com.altenor.apps.framework.base.BaseMainFragment
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.ExitAppClickListener
import com.altenor.apps.utils.ExitBoxClickListener
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.altenor.chinesevideo.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import io.reactivex.disposables.Disposable
import java.util.Random

class HomeFragment : BaseMainFragment() {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Shared singleton: the menu, server choice, ad source and playing flag kept here outlive this
     * fragment and are read by other screens.
     */
    private val myGlobal = Global.instance()

    private var dataDisposable: Disposable? = null
    /**
     * Number of failed menu fetches; it drives the server fallback and stops retrying once it
     * reaches 3.
     */
    private var failedCount = 0

    private var lastBackPressTime: Long = 0
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private val WAIT_TIME = 2000L

    /**
     * Expects a non-empty list, because menuArray[0] is read for logging; both callers check this.
     * Pages keep the list order, so a pager position indexes menuArray directly.
     */
    private fun initView (view: View?, menuArray: ArrayList<MenuEntity>) {
        if (view == null) return
        val context = view.context
        val pages = FragmentPagerItems(context)
        for (i in 0..menuArray.size-1) {
            val args = Bundle()
            args.putString("path", menuArray[i].path)
            // Only the first page is marked isFirst.
            args.putBoolean("isFirst", i == 0)
            pages.add(FragmentPagerItem.of(menuArray[i].title, MovieFragment::class.java, args))
        }
        val adapter = FragmentPagerItemAdapter(childFragmentManager, pages)

        // Logs the first tab as the one initially shown.
        Common.logEvent("MenuTaped", "menu", menuArray[0].title)

        val viewpager = view.findViewById<ViewPager>(R.id.vp_home_page).also {
            it.adapter = adapter
        }
        val stl = view.findViewById<SmartTabLayout>(R.id.stl_home_tab)
        stl.setViewPager(viewpager)
        stl.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Logs the title of the newly selected tab, looked up by pager position.
            override fun onPageSelected(position: Int) {
                for (i in 0..stl.childCount-1) {
                    Common.logEvent("MenuTaped", "menu", menuArray[position].title)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }
    private fun fetchConfig (view: View, cServer: String) {
        val menuArray = ArrayList<MenuEntity>()
        // Maps the app's package name to the suffix sent with the menu request; every other
        // package sends an empty suffix.
        val appname =when (requireActivity().packageName) {
            "com.example.chinesedrama" -> "_ZhuiJu"
            "com.example.testing" -> ""
            else -> ""
        }

        // Drops any earlier pending request, so only the latest fetch can deliver a result.
        dataDisposable?.dispose()
        NetUtils.getHomeMenu(cServer, appname, requireActivity()).subscribe(
            {
                myGlobal.menuConfig = it
                // An empty list is still stored in Global, but no pages are built.
                if (it.size>0)
                    initView(view, it)
            }, {
                Toast.makeText(requireContext(), "Get menu data error", Toast.LENGTH_SHORT).show()
                Common.logJsonError("menu", it.message.toString())
                // Example: the first failure switches to bakServer (count 1), the second to
                // thirdServer (count 2), and the third retries thirdServer unchanged (count 3).
                // The fourth failure shows the alert.
                if (failedCount<3) {
                    // Fall back to the backup server first, then to the third one
                    when(failedCount) {
                        0 -> myGlobal.curServer = myGlobal.bakServer
                        1 -> myGlobal.curServer = myGlobal.thirdServer
                    }
                    failedCount +=1
                    fetchConfig(view, myGlobal.curServer)
                } else {
                    Common.showOkAlert(requireContext(),R.string.error_failedconnect)
                }

            }).also {
            // Kept so that the next fetch and onDestroy can dispose it.
            dataDisposable = it
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (savedInstanceState != null) {
            val js = savedInstanceState.getString("menuConfig")
            if (js!=null) {
                try {
                    val listOfMenuType = object : TypeToken<ArrayList<MenuEntity>>() {
                    }.type
                    val gson = Gson()
                    // A parse failure is ignored, leaving menuConfig as it was.
                    myGlobal.menuConfig = gson.fromJson(js, listOfMenuType)
                } catch (e: Exception) { }


                // The ad source is only restored when a menu string was saved too, and blank
                // values are skipped.
                val adSource = savedInstanceState.getString("AdSource")
                if (adSource != null) {
                    if (!adSource.isNullOrBlank()) {
                        myGlobal.adSource = adSource
                    }
                }
            }

        }

        // The binding is inflated once and reused on later calls. Pages are built here only when a
        // menu is already known; otherwise onResume fetches it.
        if (_binding == null) {
            _binding = FragmentHomeBinding.inflate(layoutInflater, container, false)
            if (myGlobal.menuConfig != null) {
                if (!myGlobal.menuConfig.isNullOrEmpty()) {
                    initView(_binding!!.root, myGlobal.menuConfig!!)
                }
            }

        }
        // Registered with this fragment as lifecycle owner, so the callback only handles back
        // presses while the fragment is started.
        val callback = requireActivity().onBackPressedDispatcher.addCallback(
            this
        ) {
            System.out.print("back pressed")

            // The exit dialog appears only after at least one video was played and ads are
            // allowed.
            val showExitAlert = Global.instance().NoOfPlayedVideo > 0 && Helper(requireActivity()).shouldLoadAds()

            if (showExitAlert) {
                var exitMsg: List<String>
                var sTitle: String
                val activity = requireActivity()
                // Each message string is split on "|": part 0 is the title and part 1 the message.
                // A random entry from exit_msgArray replaces it until the exit box has been shown.
                exitMsg = activity.resources.getString(R.string.thanks_forUsing).split("|")
                sTitle = exitMsg[0]
                if (!Global.instance().exitBoxShowed ) {
                    val sArray = activity.resources.getStringArray(R.array.exit_msgArray)
                    val s = sArray[Random().nextInt(sArray.size)]
                    exitMsg = s.split("|")
                    sTitle = exitMsg[0]
                }

                val builder = AlertDialog.Builder(activity)
                builder.apply {
                    setTitle(R.string.text_confirmExit)
                            setMessage(exitMsg[1])
                            setPositiveButton(R.string.exit_App, ExitAppClickListener())
                            // The neutral button is added only when the title part is non-empty.
                            if (!(sTitle.isEmpty())) {
                                builder.setNeutralButton(
                                    R.string.text_Go,
                                    ExitBoxClickListener(activity, exitMsg)
                                )
                            }
                            setNegativeButton(R.string.text_cancel) { dialog, _ -> dialog.dismiss() }

                }.create().show()
            } else {
                // Example: presses at 0 ms and 1500 ms exit the app. Presses at 0 ms and 2500 ms
                // only restart the window and show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime < WAIT_TIME) {
                    requireActivity().finishAffinity()
                    android.os.Process.killProcess(android.os.Process.myPid())
                } else {
                    lastBackPressTime = System.currentTimeMillis()
                    Toast.makeText(requireActivity(), R.string.press_again_exit, Toast.LENGTH_SHORT).show()
                }

            }

        }
        return _binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending menu fetch so its callbacks do not run after the fragment is gone.
        dataDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Global playing flag is false while this screen is paused and true while it is resumed.
        myGlobal.isPlaying = false
    }

    override fun onResume() {
        super.onResume()

        // Runs after onCreateView, so _binding is set; the fetch starts only when no menu is
        // known.
        if (myGlobal.menuConfig == null) fetchConfig(_binding!!.root, "")

        myGlobal.isPlaying = true
    }
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("AdSource", myGlobal.adSource)
        val gson = Gson()

        // Saved as JSON so onCreateView can rebuild the pages without another fetch.
        outState.putString("menuConfig", gson.toJson(myGlobal.menuConfig))
        super.onSaveInstanceState(outState)
    }

}
