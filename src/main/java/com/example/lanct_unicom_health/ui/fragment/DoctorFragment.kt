/*
 * Shows a list of doctors for the current family member, under a header that shrinks as the list
 * scrolls. initView wires the RecyclerView, the presenter and the click, refresh and scroll
 * listeners. onResume picks the family member, stores its id under family_id and asks DocPresenter
 * for the doctor list; results come back through the DocContact.View callbacks below. Tapping a
 * doctor either opens its checkout URL or places an order, whose reply in successOrder opens a web
 * page. A scrollY counter is shared by the scroll listener and the member-switch click.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.CommonDocAdapter
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.FamilyBeanItem
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.doc.DocContact
import com.example.lib_network.mvp.doc.DocPresenter
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.PermissionUtils
import com.example.lib_network.util.PhoneUtil
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DoctorFragment : BaseFragment(), DocContact.View {


    /**
     * The same list instance is passed to the adapter and read by the row click handler, so it is
     * cleared and refilled in place rather than replaced; a position from the adapter indexes it
     * directly.
     */
    private var allList = ArrayList<DocBean2>()
    /**
     * Created on first use; initView must call setVM before any request so that results reach this
     * fragment's callbacks.
     */
    private val docPresenter: DocPresenter by lazy {
        DocPresenter()
    }
    /**
     * Filled from FamilyBean.linkUrl in successFamilyData and used as the base of the
     * member-switch link.
     */
    var url: String? = null




    /**
     * Assigned in initView, so successData must not run before initView or the lateinit access
     * throws.
     */
    lateinit var docAdapter: CommonDocAdapter

    override fun initView(view: View, savedInstanceState: Bundle?) {
        docPresenter.setVM(this)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(false)
        docAdapter = CommonDocAdapter(allList, requireActivity(), R.layout.doc_item_layout)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = docAdapter
        //获取家庭信息
        docPresenter.getFamily()

        docAdapter.setonDocOnClick(object : CommonDocAdapter.DocOnClick {
            override fun onClick(position: Int) {
                // Clicks that come too soon after the previous one are dropped.
                if (NoFastClickUtils.isFastOneClick()){
                    return
                }
                // The !! throws if inquiry is null; values other than 0, 3 and 4 do nothing.
                when (allList[position].inquiry!!) {
                    0 -> {
                        // An empty or null checkoutUrl shows a retry toast instead of opening the
                        // page.
                        if (TextUtils.isEmpty(allList[position].checkoutUrl)) {
                            ToastUtil.showCenterToast("请重新尝试")
                        } else {
                            OpenActivityUtils.startH5tAc(
                                context!!,
                                allList[position].checkoutUrl!!
                            )
                        }
                    }
                    3 -> {
                        // The dialog is hidden again in successOrder or errorData.
                        showProgressDialog("正在加载中。。。")
                        // Cases 3 and 4 send the same order request, using the clicked doctorId
                        // and the ids stored as family_id and SP_main_ID.
                        docPresenter.getOrderId2(
                            1,
                            allList[position].doctorId.toString(),
                            "", 0, SPUtils.getInt("family_id"),
                            SPUtils.getInt("SP_main_ID")
                        )
                    }
                    4 -> {
                        showProgressDialog("正在加载中。。。")
                        docPresenter.getOrderId2(
                            1,
                            allList[position].doctorId.toString(),
                            "", 0, SPUtils.getInt("family_id"),
                            SPUtils.getInt("SP_main_ID")
                        )
                    }
                }
            }

        })

        // Pull-to-refresh only reloads the doctor list; successData and onFailure end the refresh
        // animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh)
            .setOnRefreshListener { refreshLayout ->
                docPresenter.getDocListData()
            }

        //扫码
        requireView().findViewById<TextView>(R.id.tv_scan).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The scan screen opens only when the camera permission check returns true, and
                // the cast requires the host activity to be MainActivity.
                if (PermissionUtils.checkAndApplyfPermissionActivity(
                        activity,
                        arrayOf(Manifest.permission.CAMERA),
                        100
                    )
                ) {
                    (context as MainActivity).startScanAc()
                }
            }

        })


        // allHeight is the scroll distance, in px, over which each header stage runs. At 3x
        // density it is 108 px, the 12 dp margin is 36 px and the 208 dp header is 624 px.
        val allHeight = DeviceUtil.dp2px(activity, 36f)
        // Running total of vertical scroll, shared with the member-switch click, which sets it
        // back to 0.
        var scrollY = 0
        val mRlTopAll = requireView().findViewById<RelativeLayout>(R.id.top_root)
        val layoutParams = mRlTopAll.layoutParams
        val docChange = requireView().findViewById<RelativeLayout>(R.id.rl_doc_change)
        val docChangeParams = docChange.layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is signed, so scrolling back up lowers the total.
                scrollY += dy
                // The image alpha and the toolbar title are reset on every event, then set again
                // below from the new total.
                requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).setAlpha(0f);
                requireView().findViewById<TextView>(R.id.toolbar_title).setVisibility(View.GONE);
                // With allHeight 108, a scrollY of 54 gives (108 - 54) / 108 = 0.5 alpha. Any
                // scrollY of 108 or more gives 0 or less, so the image stays hidden.
                if ((allHeight - scrollY).toFloat() / allHeight <= 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).setAlpha(0f)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).setAlpha((allHeight - scrollY).toFloat() / allHeight)
                    docChangeParams.topMargin = DeviceUtil.dp2px(context, 12f)
                    layoutParams.height = DeviceUtil.dp2px(context, 208f)
                }
                // Between one and two allHeight the header shrinks one pixel per pixel scrolled.
                // At scrollY 150 the margin is 36 - 150 + 108 = -6 and the height is 624 - 150 +
                // 108 = 582.
                if (scrollY > allHeight && scrollY < allHeight * 2) {
                    docChangeParams.topMargin =
                        DeviceUtil.dp2px(context, 12f) - scrollY + (allHeight)
                    layoutParams.height = DeviceUtil.dp2px(context, 208f) - scrollY + (allHeight)

                } else if (scrollY >= allHeight * 2) {
                    docChangeParams.topMargin = DeviceUtil.dp2px(context, 12f) - (allHeight)
                    layoutParams.height = DeviceUtil.dp2px(context, 208f) - (allHeight)
                    requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                }
                // Reassigning the params makes top_root apply the new height.
                requireView().findViewById<RelativeLayout>(R.id.top_root).layoutParams = layoutParams
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

        //切换成员
        requireView().findViewById<LinearLayout>(R.id.ll_change).setOnClickListener {
            // Builds the family-member link from url plus the stored family_id.
            ChannelIntentFactory.createIntent(
                context,
                "FAMILY_MEMBER",
                url + "?userId=" + SPUtils.getInt("family_id"),
                ""
            )
            // This returns the list and the header to their unscrolled state, matching scrollY = 0.
            requireView().findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(0)
            scrollY=0
            requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).setAlpha(1f)
            docChangeParams.topMargin = DeviceUtil.dp2px(context, 12f)
            layoutParams.height = DeviceUtil.dp2px(context, 208f)
            requireView().findViewById<RelativeLayout>(R.id.top_root).layoutParams = layoutParams
        }


    }




    /**
     * Only forwards to super; showing or hiding the fragment does not reload anything.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    override fun onResume() {
        super.onResume()
        // With no stored family JSON, the id is taken from the pay_id preference. toInt throws if
        // that value is not numeric. The family data is then requested again.
        if (TextUtils.isEmpty(Protocols.FAMILY_INFO)) {
            SPUtils.put("family_id", SPUtils.getString("pay_id").toInt())
            docPresenter.getFamily()
        } else {
            // Otherwise the JSON in Protocols.FAMILY_INFO is parsed and its member fills the
            // header directly, with no network call.
            val familyBean =
                Gson().fromJson(Protocols.FAMILY_INFO, FamilyBeanItem::class.java)
            SPUtils.put("family_id", familyBean.userId)

            requireView().findViewById<TextView>(R.id.tv_doc_name).setText(familyBean.name)
            requireView().findViewById<TextView>(R.id.tv_doc_phone)
                .setText(PhoneUtil.changePhone(familyBean.mobile))
            requireView().findViewById<TextView>(R.id.tv_relation)
                .setText(familyBean.relationName)

        }
        // Runs on every resume in both branches, after family_id has been stored.
        docPresenter.getDocListData()
    }


    /**
     * Finishes both the refresh and the load-more animations before applying the data.
     */
    override fun successData(data: List<DocBean2>?) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishLoadmore(true)        }

        // A null or empty result clears the list and switches the empty view to NO_MSG_CONTENT.
        // Non-empty data replaces the whole list.
        if (data != null && !data.isEmpty()) {
            allList.clear()
            allList.addAll(data)
            requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.SETGONE)
            docAdapter.setNewData(allList)
        } else {
            requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.NO_MSG_CONTENT)
            allList.clear()
            docAdapter.setNewData(allList)
        }
    }

    override fun successFamilyData(data: FamilyBean?) {
        // Set before the null check, so a null response also sets url to null.
        url = data?.linkUrl
        if (data != null) {
            data.user?.let {
                requireView().findViewById<TextView>(R.id.tv_doc_name).text = it.name
                requireView().findViewById<TextView>(R.id.tv_doc_phone).text =
                    PhoneUtil.changePhone(it.mobile)
                // The switch-member control and the relation label are shown only when the user is
                // the main member.
                if (it.isMain) {
                    requireView().findViewById<LinearLayout>(R.id.ll_change).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_relation).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_change).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_relation).visibility =
                        View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_relation).text = it.relationName
            }


        }
    }

    override fun successOrder(data: PayDataResp?) {
        hideProgressDialog()
        // Calls onResume again, which re-reads the family member and reloads the doctor list
        // before the checkout page opens.
        onResume()
        if (data != null) {
            // A non-null reply opens its checkoutUrl through the START_WEB channel.
            ChannelIntentFactory.createIntent(context, "START_WEB", data.checkoutUrl, "")
        } else {
            ToastUtil.showCenterToast("下单失败")
        }
    }


    /**
     * Hides any order progress dialog and shows the server message as a toast.
     */
    override fun errorData(data: String) {
        hideProgressDialog()
        ToastUtil.showCenterToast(data)
    }

    /**
     * Shows the empty state without clearing allList, so rows already in the adapter stay, and
     * only the refresh animation is finished.
     */
    override fun onFailure(msg: String?) {
        requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.NO_MSG_CONTENT)

        if (requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishRefresh()
        }
    }


    /**
     * Layout whose views are looked up by id throughout this fragment.
     */
    override fun getLayout(): Int {
        return R.layout.doctor_fragment;
    }
}
