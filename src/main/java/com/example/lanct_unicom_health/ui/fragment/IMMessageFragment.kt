/*
 * Shows the IM recent-contact list with unread counts beneath a fixed entry to the system
 * messages. The rows come from contacts, a copy that refresh() rebuilds when the view is first
 * built, on each resume and whenever the IM service reports a recent-contact change; the adapter
 * reads only that copy. The observer is registered in initView and removed in onDestroyView with
 * the same instance, so those two calls must stay paired.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.SystemMessageActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.im.OpenedMessageFilter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * 消息：系统消息入口和IM会话列表（未读数），点击会话进入聊天
 */
class IMMessageFragment : BaseFragment() {

    private val contacts = ArrayList<RecentContact>()
    private val adapter = SessionAdapter()
    /**
     * The list handed to the observer is ignored; refresh() reloads the whole list instead, so
     * each change costs one blocking query.
     */
    private val contactObserver = Observer<List<RecentContact>> { refresh() }

    override fun getLayout(): Int {
        return R.layout.im_message_fragment
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_system_msg).setOnClickListener {
            startActivity(Intent(activity, SystemMessageActivity::class.java))
        }
        val recycleView = view.findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = adapter
        // The second argument true registers the observer; onDestroyView passes false with this
        // same instance to unregister it.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(contactObserver, true)
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(contactObserver, false)
    }

    private fun refresh() {
        // Does nothing while the fragment has no view, so a late callback leaves the list and the
        // empty hint untouched.
        val view = view ?: return
        contacts.clear()
        // queryRecentContactsBlock runs synchronously on the calling thread.
        contacts.addAll(NIMClient.getService(MsgService::class.java).queryRecentContactsBlock())
        OpenedMessageFilter.update()
        adapter.notifyDataSetChanged()
        // The empty hint shows only when the query returned no contacts.
        view.findViewById<View>(R.id.tv_empty).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class SessionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = LayoutInflater.from(parent.context).inflate(R.layout.im_session_item, parent, false)
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun getItemCount(): Int = contacts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val contact = contacts[position]
            val item = holder.itemView
            item.findViewById<TextView>(R.id.tv_name).text = UserInfoHelper.getUserDisplayName(contact.contactId)
            item.findViewById<TextView>(R.id.tv_content).text = contact.content
            val unread = item.findViewById<TextView>(R.id.tv_unread)
            unread.text = contact.unreadCount.toString()
            // A count of zero hides the badge rather than showing "0".
            unread.visibility = if (contact.unreadCount > 0) View.VISIBLE else View.GONE
            // The contact is captured at bind time, so a recycled row opens the contact it
            // currently shows.
            item.setOnClickListener { NimUIKit.startP2PSession(activity, contact.contactId, null) }
        }
    }
}
