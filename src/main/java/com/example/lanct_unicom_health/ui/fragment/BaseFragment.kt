/*
 * Base fragment for the app's screens. onCreateView inflates the layout given by getLayout, then
 * onViewCreated runs initView followed by initEvent. onCreate creates an RxManager and registers
 * with the default EventBus, and onDestroy unregisters it. It also offers a reusable progress
 * dialog and handler posting that skips work once the fragment is detached.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.lib_network.rx.RxManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * 子类继承Fragment时提供界面
     */
    abstract fun getLayout(): Int
    /**
     * Created on the first showProgressDialog call and then reused, so later calls only update the
     * message.
     */
    var progressDialog: ProgressDialog? = null
    lateinit var rxManager: RxManager
    var rootView: View? = null

    /**
     * 初始化View操作交由子类管理
     *
     */
    abstract fun initView(view: View, savedInstanceState: Bundle?)

    protected fun initEvent() {

    }

    @Subscribe
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rxManager = RxManager()
        // Registered in onCreate and unregistered in onDestroy. These two calls must stay paired
        // across the same lifecycle.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun event() {

    }

    /**
     * A zero delay still defers the runnable to a later pass of the handler's looper, so it never
     * runs inline.
     */
    protected fun postRunnable(runnable: Runnable) {
        postDelayed(runnable, 0)
    }

    private fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // The wrapper checks isAdded when it runs, not when it is posted, so detaching in between
        // drops the work.
        val r = object : Runnable {
            override fun run() {
                // Fragment未添加到Activity时不执行
                if (!isAdded) {
                    return
                }
                runnable.run()
            }
        }
        handler.postDelayed(r, delayMillis)
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment.
     */
    protected val handler =
        Handler()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot, so the container only supplies layout params and the
        // fragment manager attaches the view.
        rootView = inflater.inflate(getLayout(), container, false)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initEvent, so event wiring in subclasses can rely on views already
        // being set up.
        initView(view, savedInstanceState)
        initEvent()
    }

    /**
     * 显示进度对话框
     */
    fun showProgressDialog(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity, 0)
        }
        // An empty message falls back to the default loading text.
        progressDialog?.setMessage(if (TextUtils.isEmpty(message)) "正在加载，请稍后..." else message)
        progressDialog?.show()
        progressDialog?.setCanceledOnTouchOutside(false)
    }


    /**
     * 隐藏进度对话框
     */
    fun hideProgressDialog() {
        // Does nothing if the dialog was never created.
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

}
