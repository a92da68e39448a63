/*
 * Shows a list of FeedBean videos received in the "relatedList" extra, and returns the tapped
 * video to the calling screen once an interstitial ad closes. onCreate passes the incoming list to
 * putParam. putParam fills mData, which the SearchResultAdapter reads, and ytFeed, decoding ids
 * and titles on the way. On the saved-list screen, the title-bar button runs syncFav, which sends
 * ytFeed through FavApi, saves the returned items locally and refills the list through putParam.
 * With no stored email, syncFav opens LoginActivity instead, and a RESULT_OK from it runs syncFav
 * again.
 */
package com.altenor.apps.recommend

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ironsource.mediationsdk.IronSource
import com.altenor.apps.AppExtend
import com.altenor.apps.apis.FavApi
import com.altenor.apps.databinding.FragmentRecommentListBinding
import com.altenor.apps.databinding.LayoutTitleNormalBinding
import com.altenor.apps.member.LoginActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.PageInfoBean
import com.altenor.apps.model.ResultMessage
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.search.SearchResultAdapter
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.xuefeng.Iron.IronBannerUtils
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.Unity.UnityInterstitialUtils
import com.altenor.apps.xuefeng.decrypt
import com.altenor.apps.xuefeng.decryptID
import com.altenor.chinesevideo.R

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

class VideoListActivity : AppCompatActivity(),
    ListItemClickListener {
    /**
     * Holds the FavApi subscription in flight, so a new sync or onDestroy can dispose it.
     */
    private var dataDisposable: Disposable? = null
    lateinit var binding: FragmentRecommentListBinding
    lateinit var includBinding:LayoutTitleNormalBinding
    lateinit var mBack: View
    var progressDialog: ProgressDialog? = null
    private var mItemList: RecyclerView? = null
    private var mAdapter: SearchResultAdapter? = null
    /**
     * The adapter keeps this same list object, so putParam refills it in place and a
     * notifyDataSetChanged call is enough to redraw.
     */
    private var mData = ArrayList<Any>()
    /**
     * Request body for FavApi; its items are the same bean objects that mData holds.
     */
    var ytFeed = YoutubeFeed()

    override fun onItemClickListener(position: Int) {

        // In both branches, navigation happens only in onAdClosed, so the screen stays open until
        // the interstitial is dismissed.
        if (Global.instance().adSource == "iron"){
            IronInterstitialUtils.instance.showInterstitialAd(object: IronInterstitialUtils.InterAdsListener{
                override fun onShowing() {
                }

                override fun onAdClosed() {
                    gotoPlayer(position)
                }

            })
        }
        else{
            UnityInterstitialUtils.instance.showInterstitialAd(object : UnityInterstitialUtils.InterAdsListener{
                override fun onShowing() {
                }

                override fun onAdClosed() {
                    gotoPlayer(position)
                }
            }, this)
        }


    }

    override fun onListClickListener(index: Int) {

    }

    /**
     * position indexes mData and must point at a FeedBean; the result carries only FeedBean rows.
     */
    fun gotoPlayer(position: Int) {
        var currentIndex = 0

        var tempList: ArrayList<FeedBean> = ArrayList()
        var targetID = (mData[position] as FeedBean).id;

        //reindex all videos, make sure the list only has FeedBean
        for (i in 0..mData.size - 1) {
            if (mData[i] is FeedBean) {
                tempList.add(mData[i] as FeedBean)
                // The index is found by id, not by position: with mData [A, header, B], tapping
                // position 2 gives tempList [A, B] and currentIndex 1. If ids repeat, the last
                // match wins.
                if ((mData[i] as FeedBean).id == targetID) {
                    currentIndex = tempList.size - 1;
                }
            }
        }
        var intent = Intent();
        // An id like "abc&t=30" gives vid "abc" and a start time of 30 s (POSITION 30000 ms). A
        // suffix that is not an integer makes toInt throw.
        var vidInfo = tempList[currentIndex].id.split("&t=")
        var sTime = 0
        if (vidInfo.size > 1)
            sTime = vidInfo[1].toInt()
        var vid = vidInfo[0]
        intent.putExtra("POSITION", sTime * 1000) //starting time
        intent.putExtra("VideoId", vid)
        intent.putExtra("position", currentIndex)
        intent.putExtra("relatedList", tempList);

        // The caller gets the cleaned list, the index and the start offset, and this screen then
        // closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The request code is not checked; the only startActivityForResult in this class launches
     * LoginActivity, so RESULT_OK there means the sync is tried again.
     */
    override public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            Log.i("Tag", "Going to sync")
            syncFav()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentRecommentListBinding.inflate(layoutInflater)
        setContentView(binding.root)


        includBinding = binding.ltTop

        // Decoded by putParam before the adapter is created, so the first draw already shows
        // decoded titles.
        val data = intent.getSerializableExtra("relatedList") as ArrayList<FeedBean>
        putParam(data)

        mItemList = findViewById(R.id.items_list)
        mAdapter = SearchResultAdapter(this, mData, this)
        mItemList!!.layoutManager = LinearLayoutManager(AppExtend.context)
        mItemList!!.adapter = mAdapter


        mBack = findViewById(R.id.tv_title_back);
        mBack.setOnClickListener { finish() }
        mBack.visibility = View.VISIBLE

        var llAds: LinearLayout = findViewById(R.id.llAds)
        IronBannerUtils.getInstance().loadBanner(this,llAds,false)
        var title = intent.getStringExtra("PageTitle")
        includBinding.tvTitleName!!.text = title;
        // The sync button appears only when the passed title equals the saved-list string.
        if (title == this.getString(R.string.text_savedlist)) {
            includBinding.ivTitleRight.visibility = View.VISIBLE
            includBinding.ivTitleRight.setOnClickListener {
                syncFav()
            }
        }
        supportActionBar?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the sync callbacks from running against a destroyed activity and its
        // dialog.
        this.dataDisposable?.dispose()
        this.dataDisposable = null
        progressDialog?.dismiss()
    }




    override protected fun onPause() {
        super.onPause()
        // IronSource receives this activity's pause and resume events for its ads.
        IronSource.onPause(this);
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this);
    }

    /**
     * Replaces the contents rather than the list object, keeping the adapter's reference valid.
     */
    fun putParam(arr: ArrayList<FeedBean>) {
        mData.clear()
        mData.addAll(arr)
        ytFeed.items = arr
        ytFeed.pageInfo = PageInfoBean()

        for (bean in arr) {
            // Ids exactly 11 characters long, and ids carrying "&t=", are left as they are; all
            // others have both id and title decoded. Beans change in place, so the caller's list
            // changes too.
            if (bean.id.length != 11) {
                if (!bean.id!!.contains("&t=")) //special url, don't decrypt
                {
                    bean.id = bean.id.decryptID()
                    bean.title = bean.title.decrypt()
                }
            }
        }
    }

    fun syncFav() {
        val message = this.getString(R.string.syncing)
        // One dialog is created and reused across syncs; making it non-cancelable holds the user
        // until a callback dismisses it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        // email is null when AppExtend.context is null, and the check below treats that the same
        // as no saved email.
        var email = AppExtend.context?.let { PreferenceManager.getDefaultSharedPreferences(it).getString("Email","") };
        if (!email.isNullOrEmpty())
        {
            // Drops any earlier sync still running before a new one starts.
            dataDisposable?.dispose()
            // FavApi reaches the activity only through a weak reference.
            var weakActivity = Ref.ObjectRef<WeakReference<VideoListActivity>>()
            weakActivity.element = WeakReference(this)
            val source = FavApi(email,ytFeed,weakActivity)
            val apiRet = Single.create(source)
                .subscribe(
                    { ret: ResultMessage<YoutubeFeed> ->
                        if (ret.code == 0) {

                            // Success needs code 0 and a non-empty item list; code 0 with a null
                            // or empty result shows the empty-favourites message instead.
                            if (ret.result!=null && ret.result!!.items.size != 0) {
                                Common.showOkAlert(this,R.string.syncsuccess)
                                //update the DB with the feed.
                                var hist = Historyservice(this, Common.localFavorite)
                                // Stores the returned items under the local favourites key; the
                                // result is subscribed with an empty callback and not awaited.
                                hist.saveItemToJson(ret.result!!.items[0], 0, ret.result!!.items as ArrayList<FeedBean>)
                                    .subscribe({})
                                //update list and adapter

                                this.putParam(ret.result!!.items as ArrayList<FeedBean>)
                                // putParam has refilled mData in place, so notifying the existing
                                // adapter shows the synced list.
                                this.mAdapter?.notifyDataSetChanged()
                            } else {
                                Common.showOkAlert(this,this.getString(R.string.text_favIsEmpty))
                            }
                        } else {
                            Common.showOkAlert(this,ret.message!!)
                        }
                        // Each callback path dismisses the dialog opened at the start of the sync.
                        progressDialog?.dismiss()
                    }
                ) { error: Throwable? ->
                    Common.showOkAlert(this,this.getString(R.string.syncFailed))
                    System.out.print("FavApi failed")
                    progressDialog?.dismiss()
                }
            // Kept so the next sync or onDestroy can dispose it.
            this.dataDisposable = apiRet
        }
        else
        {
            // With no email, the dialog closes and login opens; onActivityResult then restarts the
            // sync after a successful login.
            progressDialog?.dismiss()
            startActivityForResult(Intent(this, LoginActivity::class.java), 0);
        }
    }
}
