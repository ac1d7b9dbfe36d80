/*
 * Shows one tab of a paged list of consultation orders, filtered by a status derived from the tab
 * position passed in the arguments. initView builds the presenter, the RecyclerView and the
 * refresh and load-more listeners, and the adapter shares allList with this class. Resuming,
 * re-showing, pull-to-refresh and a reload after closing an order all reset pageNum to 1, while
 * load-more increments it. All of these go through the presenter and come back through
 * advisoryOrderSuccess or advisoryOrderError. A success on page 1 replaces allList, and a success
 * on a later page appends to it.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.AdvisoryOrderAdapter
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.bean.BaseResponse
import com.example.lib_network.bean.OrderIdInfo2
import com.example.lib_network.bean.OrderIdInfoItem2
import com.example.lib_network.dialog.OrderDialog
import com.example.lib_network.mvp.me.AdvisoryOrderContanct
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.alvovan.network.mvp.order.AdvisoryOrderPresenter
import com.netease.nim.uikit.api.NimUIKit
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class AdvisoryOrderFragment : BaseFragment(), AdvisoryOrderContanct.View {

    /**
     * Tab index parsed from the arguments in initView, and read by startNetwork to choose the
     * status filter.
     */
    private var position: Int = 0
    /**
     * Filter sent with every request. It is null for tab 0 and is overwritten on each startNetwork
     * call.
     */
    private var status: Int? = null
    /**
     * Page requested next. It is 1 after resume, re-show, pull-to-refresh or reload, and one
     * higher after each load-more.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 20
    private lateinit var presenter: AdvisoryOrderPresenter

    companion object {
        /**
         * The index is stored as a string, and initView converts it with toInt, so a non-numeric
         * value throws NumberFormatException there.
         */
        fun newInstance(i: String): AdvisoryOrderFragment {
            val frag = AdvisoryOrderFragment()
            val args = Bundle()
            args.putString("position", i)
            frag.arguments = args
            return frag
        }
    }

    override fun getLayout(): Int = R.layout.advisory_order_layout


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing "position" entry end in NullPointerException instead of a
        // default tab.
        position = this.arguments?.getString("position")?.toInt() ?: throw NullPointerException()
        this.presenter = AdvisoryOrderPresenter()
        // The presenter needs this view set before getOrdersData2 or getClosedOrder2 can deliver
        // their callbacks.
        presenter.setVM(this)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).isNestedScrollingEnabled =
            false
        // The adapter receives the same allList instance that advisoryOrderSuccess later clears,
        // fills and hands back through setNewData.
        adapter = AdvisoryOrderAdapter(allList, requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        initOnClick()
        adapter.setImOnClick(object : AdvisoryOrderAdapter.imOnClick {
            override fun toPay(info: OrderIdInfoItem2, price: TextView) {

                if (NoFastClickUtils.isFastOneClick()) {
                    return
                }
                //弹出付款界面-准备使用H5交互
                if (TextUtils.isEmpty(info.checkoutUrl)) {

                    // With no checkout URL, no page opens and the user is only asked to retry.
                    ToastUtil.showCenterToast("请重新尝试")
                } else {
                    OpenActivityUtils.startH5tAc(
                        context ?: throw NullPointerException(),
                        info.checkoutUrl ?: throw NullPointerException()
                    )
                }

            }

            override fun toClosedOrder(info: OrderIdInfoItem2) {
                if (NoFastClickUtils.isFastClick()) return
                val dialog: OrderDialog =
                    OrderDialog(activity ?: throw NullPointerException(), 0)
                dialog.show()
                dialog.setOnClickListener(object : OrderDialog.OnClickListener {
                    // The close request is sent only when the order has an order number, and only
                    // after the user confirms in the dialog.
                    override fun clickOk() {
                        if (NoFastClickUtils.isFastClick()) return
                        val orderNo = info.orderNo
                        if (orderNo != null) {
                            presenter.getClosedOrder2(info.orderNo.toString())
                        }
                    }
                })

            }

            override fun onClick(info: OrderIdInfoItem2) {

                if (NoFastClickUtils.isFastClick()) return
                // Before the chat opens, the doctor photo is saved under a fixed key, and the
                // doctor's account id is mapped to "hospitalId_doctorId". For example, hospital 3
                // and doctor 12 give "3_12".
                SPUtils.put("SP_HEADER_IMG_LEFT", info.doctorPhoto)
                SPUtils.put(
                    info.doctorAccId,
                    "${info.hospitalId}_${info.doctorId}"
                );
                NimUIKit.startP2PSession(
                    activity,
                    info.doctorAccId,
                    null
                )
            }
        })


    }


    /**
     * Every resume reloads the first page, so a return from payment or chat shows fresh statuses.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        startNetwork()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only showing reloads, from page 1 as onResume does, so the pages already listed are
        // replaced rather than fetched again and appended.
        if (!hidden) {
            pageNum = 1
            startNetwork()
        }
    }

    /**
     * Holds every page loaded so far. It is cleared only when a page-1 response arrives.
     */
    private val allList: ArrayList<OrderIdInfoItem2> = ArrayList()

    private fun initOnClick() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    startNetwork()
                }

            })

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)
            .setOnLoadmoreListener(object :
                OnLoadmoreListener {
                // The page counter advances before the request, so the response is handled as a
                // later page and appended.
                override fun onLoadmore(refreshlayout: RefreshLayout) {
                    pageNum++
                    startNetwork()
                }
            })
    }

    private fun startNetwork() {
        // Maps position to status as 0→null, 1→0, 2→1, 3→2 and 4→3, and any other index to 4. For
        // example, position 3 requests status 2.
        when (position) {
            0 -> {
                status = null

            }
            1 -> {
                status = 0

            }
            2 -> {
                status = 1

            }
            3 -> {
                status = 2
            }
            4 -> {
                status = 3
            }
            else -> {
                status = 4
            }
        }

        presenter.getOrdersData2(pageNum, pageSize, status)

    }

    /**
     * Stops both spinners, then sets the empty view. A non-empty page hides it, and an empty first
     * page shows the no-history state. An empty later page leaves the view as it was.
     */
    override fun advisoryOrderSuccess(data: OrderIdInfo2?) {

        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadmore(true)
        }

        if (data?.list?.isNotEmpty() == true) {
            if (requireView().findViewById<EmptyView>(R.id.ev_empty) != null)
                requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.SETGONE)
        } else {
            if (requireView().findViewById<EmptyView>(R.id.ev_empty) != null) {
                if (pageNum == 1) {
                    requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.LOAD_NO_HOSTORY)
                }
            }

        }
        // Clearing happens when the response arrives, not when the request starts, so the old rows
        // stay visible while page 1 loads.
        if (pageNum == 1) {
            allList.clear()
        }
        // A null response or null list adds nothing, but setNewData still runs, so page 1 ends up
        // empty.
        data?.list?.let { allList.addAll(it) }
        adapter.setNewData(allList)
    }

    override fun advisoryOrderError(msg: String?) {

        // The empty view is shown only while on the first page, so a failure after more pages
        // keeps the rows already listed. Then both refresh and load-more end.
        if (pageNum == 1) requireView().findViewById<EmptyView>(R.id.ev_empty).setState(EmptyView.LOAD_NO_HOSTORY)

        if (requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadmore(true)
        }
    }

    /**
     * Reloads page 1 with the status set by the last startNetwork call, without recomputing it
     * from position.
     */
    override fun advisoryOrderInfoSuccess() {
        pageNum = 1
        presenter.getOrdersData2(pageNum, pageSize, status)
    }

    /**
     * Assigned in initView. Adapter callbacks or a success callback arriving before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AdvisoryOrderAdapter


    /**
     * Left empty, so generic results from the presenter have no effect here.
     */
    override fun onSuccess(msg: BaseResponse) {

    }

    override fun onFailure(msg: String?) {

    }


}
