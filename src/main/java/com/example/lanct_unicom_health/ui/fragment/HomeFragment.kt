/*
 * Builds the home screen by asking the presenter for home data and turning the reply into a
 * multi-type list for the RecyclerView adapter: a banner entry, a tools entry, a tip entry, then
 * an article entry once articles arrive. Pull-to-refresh and every city change run the same reload
 * through presenter.getHomeData(), which lands in getSuccess and then getArticleData. The city
 * comes from either an EventBus area-code event or a one-shot location fix. The location fix is
 * posted to MyHandler, which stores the city under "sp_user_city", resets Network and reloads.
 * allList and the bean lists are shared by all of these paths and reused on every refresh.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.HomeMultiAdapter
import com.example.lanct_unicom_health.ui.activity.CityActivity
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.base.Network
import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.BaseMultiBean
import com.example.lib_network.bean.BaseResponse
import com.example.lib_network.bean.HomeArticleBean
import com.example.lib_network.bean.HomeBannerBean
import com.example.lib_network.bean.HomeBannerItemBean
import com.example.lib_network.bean.HomeDataBean
import com.example.lib_network.bean.HomeToolsBean
import com.example.lib_network.bean.HomeToolsItemBean
import com.example.lib_network.bean.TipBean
import com.example.lib_network.mvp.home.HomeFragmentContact
import com.example.lib_network.mvp.home.HomeFragmentPresenter
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), HomeFragmentContact.View, HomeMultiAdapter.OnClick {
    /**
     * The adapter's backing list. getSuccess fills slots 0 to 2, and getArticleData appends slot
     * 3, so entries are only ever added in that order after a clear.
     */
    private val allList: ArrayList<BaseMultiBean> = ArrayList()
    private val bannerBean: ArrayList<HomeBannerItemBean> = ArrayList()
    private val toolsBean: ArrayList<HomeToolsItemBean> = ArrayList()
    private val tipBean: ArrayList<HomeToolsItemBean> = ArrayList()
    private lateinit var adapter: HomeMultiAdapter
    val presenter: HomeFragmentPresenter by lazy { HomeFragmentPresenter() }
    /**
     * Stays null until requestBasicPermission finds both location permissions granted.
     */
    private var mLocationClient: LocationClient? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Binds this fragment as the presenter's view so its callbacks reach getSuccess,
        // getArticleData and onFailure.
        presenter.setVM(this)
        //设置recycleView
        adapter = HomeMultiAdapter(allList)
        requireView().findViewById<RecyclerView>(R.id.home_recycle_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.home_recycle_view).adapter = adapter
        //刷新框架
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // A refresh reloads everything; getSuccess clears the lists first, so old entries are
            // not duplicated.
            presenter.getHomeData()
        }
        //设置选择城市
        adapter.setOnClick(this)
    }


    override fun getLayout(): Int = R.layout.home_fragment

    override fun onSuccess(msg: BaseResponse) {
    }

    override fun onFailure(msg: String?) {
        // Ends the refresh spinner on failure as well as on success.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }
        ToastUtil.showCenterToast(msg)
    }
    //清空之前集合
    private fun cleanList() {
        allList.clear()
        bannerBean.clear()
        toolsBean.clear()
        tipBean.clear()
    }

    override fun getSuccess(msg: HomeDataBean?) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        }
        // A null body shows the empty state and leaves the previous list on screen untouched.
        if (msg == null) {
            requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.LOAD_CONTANT_DOACTOR)
        } else {
            // Clearing first matters because bannerBean and toolsBean are the same instances held
            // inside the list entries.
            cleanList()
            msg.banners?.HEADER?.let { bannerBean.addAll(it) }
            msg.banners?.TOOLS?.let { toolsBean.addAll(it) }
            // The integers 0, 1 and 2 are passed to each entry's constructor; getArticleData later
            // passes 3.
            allList.add(HomeBannerBean(0, bannerBean))
            allList.add(HomeToolsBean(1, toolsBean))
            allList.add(TipBean(2))
            // Articles are requested after the three fixed entries are queued. setNewData shows
            // those entries at once, and the articles are appended when their reply arrives.
            presenter.getArticles()
            adapter.setNewData(allList)
            //缓存云药房链接
            if (!msg.banners?.TOOLS.isNullOrEmpty()) {
                if (msg.banners?.TOOLS!!.size > 0) {
                    for (tb in msg.banners?.TOOLS!!) {
                        if ("CLOUD_DRUG" == tb.targetPageCode) {
                            SPUtils.put("SP_CLOUD_DRUG", tb.linkUrl)
                            break
                        }
                    }
                }
            }
        }
    }

    //文章实体类
    override fun getArticleData(data: ArrayList<ArticleData>?) {
        // A null or empty article list adds nothing, so the screen keeps just the banner, tools
        // and tip entries.
        if (data != null) {
            if (data.size > 0) {
                allList.add(HomeArticleBean(3, data))
                adapter.setNewData(allList)
            }
        }
    }

    /**
     * The adapter reports clicks as string keys: "0" opens the feedback H5 page and "1" opens
     * CityActivity; any other key does nothing.
     */
    override fun onClick(position: String) {
        if (position == "0") {
            //跳转反馈
            context?.let { OpenActivityUtils.startH5tAc(it, "https://app.example/#/feedback") }
        } else if (position == "1") {
            //跳转城市选择页面
            val intent = Intent()
            // context!! throws if the fragment is detached when the click arrives.
            intent.setClass(context!!, CityActivity::class.java)
            startActivity(intent)
        }
    }

    //黔南：522700
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(name: String) {
        // Only the two area codes change the stored city. Any other string still resets Network
        // and reloads with the current city.
        if ("522700" == name) {
            adapter.funSetCity("黔南布依族苗族自治州")
            SPUtils.put("sp_user_city", "黔南布依族苗族自治州")
        } else if ("321000" == name) {
            adapter.funSetCity("扬州市")
            SPUtils.put("sp_user_city", "扬州市")
        }
        Network.resetNetWork()
        presenter.getHomeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus and stops any running location client so neither calls back
        // into a destroyed fragment.
        EventBus.getDefault().unregister(this)
        mLocationClient?.stop()
    }

    /**
     * 使用百度地图
     */
    @SuppressLint("HandlerLeak")
    fun requestBasicPermission() {
        // After a 100 ms delay, location starts only if both coarse and fine permissions are
        // granted. Otherwise a 1002 message makes MyHandler fall back to the default city.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) ==
                    PackageManager.PERMISSION_GRANTED
            ) {
                mLocationClient = LocationClient(context)
                // The listener holds the client so it can stop it after the first callback, which
                // makes each start a single fix.
                mLocationClient!!.registerLocationListener(MyLocationListener(adapter, mLocationClient!!))
                val option = LocationClientOption()
                // Asks for address data; without it location.city may be null, and that is
                // reported as failure.
                option.setIsNeedAddress(true)
                option.setNeedNewVersionRgc(true)
                mLocationClient!!.locOption = option
                mLocationClient!!.start()
            } else {
                val messageHandler = MyHandler()
                val msg = Message.obtain()
                msg.obj = "失败了"
                msg.what = 1002
                messageHandler.sendMessage(msg)
            }
        }, 100)
    }

    /**
     * Turns one location callback into a message for MyHandler: 1001 carries the city name, and
     * 1002 marks failure.
     */
    inner class MyLocationListener(adapter: HomeMultiAdapter, client: LocationClient) : BDAbstractLocationListener() {
        val adapter: HomeMultiAdapter = adapter
        val client: LocationClient = client
        override fun onReceiveLocation(location: BDLocation) {
            val errorCode = location.locType
            // A server error reports failure and stops the client; every other location type goes
            // down the city branch.
            if (errorCode == BDLocation.TypeServerError) {
                val messageHandler = MyHandler()
                val msg = Message.obtain()
                msg.obj = "失败了"
                msg.what = 1002
                messageHandler.sendMessage(msg)
                client.stop()
            } else {
                // These address parts are read but never used; only location.city decides the
                // message.
                val addr = location.addrStr    //获取详细地址信息
                val country = location.country    //获取国家
                val province = location.province    //获取省份
                val district = location.district    //获取区县
                val street = location.street    //获取街道信息
                val adCode = location.adCode    //获取adcode
                val town = location.town    //获取乡镇信息
                val messageHandler = MyHandler()
                val msg = Message.obtain()
                // A fix without a city counts as failure, for example when no address was
                // resolved.
                if (location.city == null) {
                    msg.obj = "失败了"
                    msg.what = 1002
                } else {
                    msg.obj = location.city
                    msg.what = 1001
                }
                messageHandler.sendMessage(msg)
                client.stop()
            }
        }
    }

    /**
     * On 1001, a city already stored in SP wins over the located one. Only with nothing stored
     * does the located name decide: a name containing "扬州" selects 扬州市, and any other name selects
     * 黔南布依族苗族自治州. On 1002, 扬州市 is set and stored, overwriting any saved city.
     */
    private inner class MyHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1001) {
                if (!SPUtils.getString("sp_user_city").isNullOrEmpty()) {
                    //设置当前SP城市
                    adapter.funSetCity(SPUtils.getString("sp_user_city"))
                } else {
                    if (msg.obj.toString().contains("扬州")) {
                        adapter.funSetCity("扬州市")
                        SPUtils.put("sp_user_city", "扬州市")
                    } else {
                        adapter.funSetCity("黔南布依族苗族自治州")
                        SPUtils.put("sp_user_city", "黔南布依族苗族自治州")
                    }
                }
            } else if (msg.what == 1002) {
                //失败
                adapter.funSetCity("扬州市")
                SPUtils.put("sp_user_city", "扬州市")
            }
            // Runs for every message code, so each location outcome ends in a network reset and a
            // full home reload.
            Network.resetNetWork()
            presenter.getHomeData()
        }
    }
}
