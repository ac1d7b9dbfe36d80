/*
 * Shows a paged list of system messages that a presenter loads, with pull-to-refresh and
 * load-more. onCreate binds the adapter to allList and asks for page 1. The presenter then answers
 * through successData or onFailure. The page field is shared by the listeners and these callbacks,
 * and it decides whether a result replaces the list or is appended to it. onResume and onDestroy
 * each write a flag in preferences under a key prefixed with the stored "id".
 */
package com.example.lanct_unicom_health.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.SystemMsgAdapter
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.bean.SystemMsgAcBean
import com.example.lib_network.mvp.doc.SystemMsgContact
import com.example.lib_network.mvp.doc.SystemMsgPresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.system_msg_activty.*

/**
 * 系统消息列表
 */
class SystemMessageActivity : BaseActivity(), SystemMsgContact.View {

    // Assigned in onCreate before the first request, so successData can always use it.
    lateinit var sysMsgAdapter: SystemMsgAdapter

    // Current page, starting at 1. Refresh sets it back to 1 and load-more adds one. For example,
    // after pages 1 and 2, load-more asks for 3, and a failure returns it to 2.
    var page = 1;

    private val presenter: SystemMsgPresenter by lazy {
        SystemMsgPresenter()
    }

    // The single list behind the adapter. A page-1 result replaces its contents and later pages
    // are added to the end.
    private var allList= ArrayList<SystemMsgAcBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.system_msg_activty)
        presenter.setVM(this)
        initToolBar("系统消息", resources.getDrawable(R.mipmap.icon_left_back), "", null, "", View.OnClickListener { finish() }, null)

        recycle_view.isNestedScrollingEnabled = false
        recycle_view.setHasFixedSize(false)
        sysMsgAdapter = SystemMsgAdapter(allList, this, R.layout.system_adapter_item)
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = sysMsgAdapter

        // The position indexes allList directly, because that list is the adapter's data.
        sysMsgAdapter.setOnItemClickListener { _, _, position ->
            if(!TextUtils.isEmpty(allList.get(position).checkUrl)){
                var targetPage=""
                // A blank targetPageCode falls back to "CLOUD_ORDER". A blank checkUrl shows a
                // toast instead of opening anything.
                if(TextUtils.isEmpty(allList.get(position).targetPageCode)){
                    targetPage="CLOUD_ORDER"
                }else{
                    targetPage = allList.get(position).targetPageCode!!
                }
                ChannelIntentFactory.createIntent(this@SystemMessageActivity,targetPage,allList.get(position).checkUrl!!,"")
            }else{
                ToastUtil.showCenterToast("订单已失效")
            }
        }

        presenter.getSystemMsgList(page)
        rel_refresh.setOnRefreshListener(OnRefreshListener {
            page = 1
            presenter.getSystemMsgList(page)
        })
        rel_refresh.setOnLoadmoreListener {
            page += 1
            presenter.getSystemMsgList(page)
        }
    }

    override fun successData(data: List<SystemMsgAcBean>?) {
        if (rel_refresh != null) {
            rel_refresh.finishRefresh()
            rel_refresh.finishLoadmore(true)
        }
        // The empty state is set only for page 1. An empty later page leaves the items already
        // shown in place.
        if (data == null || data.isEmpty()) {
            if (ev_empty != null) {
                if (page == 1) {
                    ev_empty.setState(EmptyView.NO_SYSTEM_CONTENT)
                }
            }
        } else {
            if (ev_empty != null) {
                ev_empty.setState(EmptyView.SETGONE)
            }
        }
        // The clear runs after the empty check, so an empty page 1 leaves the list empty under the
        // empty view.
        if (page == 1) {
            allList.clear()
        }
        if (data != null) {
            allList.addAll(data)
        }
        // The same allList object is handed back on every result.
        sysMsgAdapter.setNewData(allList)
    }

    override fun successReadData() {

    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        // A failed first page shows the empty state; a failed later page keeps the items shown and
        // steps the page back, so the next load-more asks for it again.
        if (page == 1) ev_empty.setState(EmptyView.NO_SYSTEM_CONTENT) else page -= 1
        if (rel_refresh != null) {
            rel_refresh.finishRefresh()
            rel_refresh.finishLoadmore(true)
        }
        ToastUtil.showCenterToast(msg)
    }

    override fun onResume() {
        super.onResume()
        // Writes "0" to the per-id flag each time the screen resumes.
        SPUtils.put(SPUtils.getString("id")+"SP_SYSTEM_MSG-isShow","0")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes "1" to the same per-id key when the activity is destroyed.
        SPUtils.put(SPUtils.getString("id")+"SP_SYSTEM_MSG-isShow","1")
    }
}
