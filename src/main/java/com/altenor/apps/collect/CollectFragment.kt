/*
 * Shows the user's saved video list, lets them sync it with a server and opens a player when an
 * item is tapped. Each onResume reads the local favourites through Historyservice into ytFeed and
 * passes them through refreshList into mData and the adapter. syncFav posts ytFeed with the stored
 * email; without an email it starts LoginActivity, and an OK result there calls syncFav again. A
 * tap first shows an interstitial ad, and navigation happens only from that ad's onAdClosed
 * callback.
 */
package com.altenor.apps.collect

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altenor.apps.apis.FavApi
import com.altenor.apps.framework.base.BaseMainFragment
import com.altenor.apps.member.LoginActivity
import com.altenor.apps.model.FeedBean
import com.altenor.apps.model.YoutubeFeed
import com.altenor.apps.recommend.ListItemClickListener
import com.altenor.apps.search.SearchResultAdapter
import com.altenor.apps.utils.Common
import com.altenor.apps.utils.NavigationHelper
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Historyservice
import com.altenor.apps.xuefeng.Iron.IronInterstitialUtils
import com.altenor.apps.xuefeng.Unity.UnityInterstitialUtils
import com.altenor.apps.xuefeng.decrypt
import com.altenor.apps.xuefeng.decryptID
import com.altenor.chinesevideo.R
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class CollectFragment : BaseMainFragment(), ListItemClickListener {


    lateinit  var mRootView : View
    lateinit  var mList: RecyclerView
    var mAdapter:SearchResultAdapter? = null
    /**
     * Holds Any, but only FeedBean entries are passed on for playback.
     */
    var mData =ArrayList<Any>()
    var progressDialog: ProgressDialog? = null
    var dataDisposable: Disposable? = null
    /**
     * Latest feed from local storage or from a successful sync; syncFav sends this object to the
     * server.
     */
    var ytFeed= YoutubeFeed()


    override fun onListClickListener(position: Int) {

    }

    /**
     * Builds the playable list from FeedBean entries only, so p indexes that list rather than
     * mData. Example: mData [A(id x), B(id y), C(id z)] and a tap at position 1 give selectId y,
     * list [A,B,C], p 1. If an id repeats, the last match sets p.
     */
    override fun onItemClickListener(position: Int) {
        val list = ArrayList<FeedBean>()
        var selectId = (mData[position] as FeedBean).id
        var p = 0
        for (item in mData) {
            if (item is FeedBean) {
                list.add( item)
                if (item.id == selectId) {
                    p = list.size - 1
                }
            }
        }
        //show ad
        if (Global.instance()
                .adSource == "iron"
        ) {
              IronInterstitialUtils.instance.showInterstitialAd(object : IronInterstitialUtils.InterAdsListener{
                  override fun onAdClosed() {
                      afterInterAdsClosed(list, p)
                  }

                  override fun onShowing() {

                  }
              })
        } else {
            // Any adSource other than "iron" takes this Unity branch.
            UnityInterstitialUtils.instance.showInterstitialAd( object : UnityInterstitialUtils.InterAdsListener{
                override fun onAdClosed() {
                    afterInterAdsClosed(list, p)

                }

                override fun onShowing() {

                }

            }, requireActivity())
        }


    }

    /**
     * An extractorFailedCount of 2 or more opens the YouTube player; 0 or 1 opens the Ugc screen.
     * p must be a valid index into list.
     */
    fun afterInterAdsClosed(list: ArrayList<FeedBean>, p:Int){

        if (Global.instance().extractorFailedCount>1){
            NavigationHelper.openYTPlayerWithId(
                requireActivity(),list[p].id,list,
                p
            )
        }else{
            NavigationHelper.openUgcWithId(
                requireActivity(),list[p].id,list,
                p
            )
        }

    }

    /**
     * requestCode is not checked, so any RESULT_OK, including the one from the login screen
     * started in syncFav, starts a sync.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode== Activity.RESULT_OK){
            //sync
            Log.i("Tag","Going to sync")
            syncFav()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_collect_list,null,false)

        mRootView.findViewById<TextView>(R.id.tv_title_name).setText(getString(R.string.text_savedlist))
        mList = mRootView.findViewById(R.id.items_list)
        mList.layoutManager = LinearLayoutManager(context)
        // Starts empty; refreshList fills it once data arrives.
        mAdapter = SearchResultAdapter(requireActivity(),ArrayList(),this)
        mList.adapter = mAdapter


        //set right icon
        val ivSync = mRootView.findViewById<ImageView>(R.id.iv_title_right)
        ivSync.visibility = View.VISIBLE
        ivSync.setOnClickListener {
            syncFav()
        }
        //set logout view
        val tvLogout = mRootView.findViewById<TextView>(R.id.tv_logout)
        tvLogout.setOnClickListener {
            val email = ""
            // Stores an empty email, so the next syncFav sends the user to LoginActivity.
            PreferenceManager.getDefaultSharedPreferences(mRootView.context )?.edit {
                putString("Email", email)
            }
            Common.showOkAlert(mRootView.context, R.string.logoutsuccess)
            tvLogout.visibility =  View.GONE
        }
        Log.i("info","created")
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a sync still in flight so its callbacks do not touch this fragment after it is
        // destroyed.
        if (dataDisposable != null){
            dataDisposable!!.dispose()
            dataDisposable = null
        }
        progressDialog?.dismiss()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // Each resume reloads the local favourites and replaces ytFeed with them, so a later sync
        // posts the current list.
        Historyservice(requireContext(),Common.localFavorite)
            .history.subscribe { value ->
                ytFeed= value as YoutubeFeed
                refreshList(ytFeed)
            }
        val tvLogout = mRootView.findViewById<TextView>(R.id.tv_logout)
        val email = context?.let {
            PreferenceManager.getDefaultSharedPreferences(it)?.getString("Email", "")
        }
        // The logout view becomes visible only when the email is longer than 3 characters;
        // otherwise onResume ends here.
        if (email == null || email.length<=3)
            return
        tvLogout.visibility =  View.VISIBLE


    }

    fun refreshList(model: YoutubeFeed?){
        if (model!=null){
            for (item in model.items){
                // Ids of length 11, or ids containing "&t=", are kept as they are. Other ids and
                // their titles are rewritten in place through decryptID and decrypt, which changes
                // the items inside model itself.
                if (!(item.id.length==11 || item.id.contains("&t="))){
                    item.id = item.id.decryptID()
                    item.title = item.title.decrypt()
                }
                item.statisticsNoShow = null
            }
            // Replaces the list as a whole rather than merging, so duplicates from earlier loads
            // do not build up.
            mData.clear()
            mData.addAll(model.items.toList())
            mAdapter!!.setData(mData)

        }
    }

    //sync功能
    fun syncFav(){
        // One non-cancelable dialog is reused across syncs; it is dismissed on the login, success,
        // empty and error paths.
        if (progressDialog == null){
            progressDialog = ProgressDialog(requireContext())
        }
        val message = getString(R.string.syncing)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        val email = context?.let {
            PreferenceManager.getDefaultSharedPreferences(it)?.getString("Email", "")
        }

        // A missing or empty email ends the sync. It resumes in onActivityResult once login
        // returns OK.
        if (email.isNullOrEmpty()){
            //need login
            progressDialog?.dismiss()
            val intent=Intent(requireActivity(), LoginActivity::class.java)
            startActivityForResult(intent, 0)
            return
        }

        // Disposes any earlier request so that only the newest response is handled.
        if (dataDisposable!=null){
            dataDisposable!!.dispose()
        }
        dataDisposable = FavApi.postFav(email,ytFeed,WeakReference(
            requireActivity()
        )).subscribe({
            val message = it
            // Counts as success only for code 0 with a non-empty result list. The whole list is
            // then saved locally, with the first item and index 0 passed alongside it.
            if (message.code==0 && message.result!=null && message.result!!.items.isNotEmpty()){
                Common.showOkAlert(requireContext(),R.string.syncsuccess)
                Historyservice(requireContext(),Common.localFavorite)
                    .saveItemToJson(it.result!!.items[0],0,it.result!!.items as ArrayList<FeedBean>).subscribe {  }

                //update List
                refreshList(it.result)
            }else{
                // Code 0 with no items shows the empty-favourites text; any other code shows the
                // server's message.
                val text = if (message.code==0) getString(R.string.text_favIsEmpty) else message.message!!
                Common.showOkAlert(requireContext(),text)
            }
            progressDialog?.dismiss()
        },{
            System.out.print("FavApi failed")
            // Shown on a network or stream error; the dialog is still dismissed.
            Common.showOkAlert(requireContext(),getString(R.string.syncFailed))
            progressDialog?.dismiss()

        })
    }


}
