/*
 * Shows a placeholder screen for one of a fixed set of empty, loading, no-network or not-found
 * states, picked by an int state constant. Construction inflates view_empty into this FrameLayout
 * and applies DEF right away, so a new instance starts hidden. The companion's inject helpers add
 * such an instance to an activity's content frame or to any ViewGroup. Each setState call first
 * resets the visibility of every child, then the matching when branch shows only the widgets that
 * state needs and sets their text. A click on tv_go_add goes first to the OnEmptyClick with a
 * position code, then to the ClickListener, and both are read at click time.
 */
package com.example.lanct_unicom_health.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.example.lanct_unicom_health.R

/**
 * 缺省页：空页面，没有如何收藏，加载失败点击重新加载
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var gifDrawable: GifDrawable? = null
    /**
     * This is set only by the two-argument setState, for that call alone; the one-argument form
     * finds it empty and shows the default message.
     */
    private var mkeyWord: String? = null
    /**
     * Null until setOnClick is called; while it is null, tv_go_add clicks reach only the
     * ClickListener.
     */
    private var onEmptyClick: OnEmptyClick? = null
    /**
     * Called after onEmptyClick on every tv_go_add click, whatever state is showing.
     */
    private var listener: ClickListener? = null


    /**
     * This overloads View.setOnClickListener by parameter type. The tv_go_add handlers read
     * listener when tv_go_add is clicked, so setting it after construction still takes effect.
     */
    fun setOnClickListener(listener: ClickListener) {
        this.listener = listener
    }

    /**
     * Inflating with attachToRoot true makes view_empty's views children of this FrameLayout, so
     * the findViewById lookups in setState resolve against it. setState(DEF) must come after the
     * inflate, or those lookups would find nothing and the calls on them would fail.
     */
    @SuppressLint("WrongConstant")
    private fun initView(context: Context) {
        // onClickView runs after setState(DEF); every later setState rebinds tv_go_add with
        // handlers that also call the ClickListener.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true)
        setState(DEF)
        onClickView()
    }


    /**
     * Unlike the handlers bound in setState, this one never notifies onEmptyClick.
     */
    private fun onClickView() {
        findViewById<TextView>(R.id.tv_go_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.click()
            }
        })
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the null fields
     * above are set before initView reads them. A field declared below this block would be
     * initialized after initView and would overwrite anything setState stored in it.
     */
    init {
        initView(context)
    }


    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(DEF, LOAD, NO_NET, NO_HEALTH_DATA_FIRST, NO_ADDRESS, NO_MY_CASE, NO_COLL,LOAD_NO_HOSTORY,LOAD_CONTANT_DOACTOR,LOAD_CONTANT_ARTICLE,NO_MY_SEARCH_CASE,NO_HEALTH_DATA,LOAD_NO_HOSP,LOAD_NO_DEP,LOAD_NO_AREA,LOAD_SEARCH_NO_AREA,LOAD_NO_AREA_HOSP,NO_MSG_CONTENT,NO_LOGIN,NO_SYSTEM_CONTENT,NO_ORDER,NO_SLEUTH)
    annotation class DataState

    /**
     * The state values are distinct: DEF is -1, SETGONE is 0, and the rest fill 240 to 260 with
     * one value each. Declaration order doesn't follow the numbers; for example, NO_MY_SEARCH_CASE
     * is 253 and NO_MSG_CONTENT is 249, so check the values, not the positions, before adding a
     * new one.
     */
    companion object {
        const val DEF = -1
        const val SETGONE = 0
        const val NO_ORDER = 240//无订单页
        const val NO_COLL = 241 //无收藏
        const val NO_LOGIN = 242 //未登录
        const val LOAD = 243 //加载中
        const val NO_NET = 244 //没有网络
        const val NO_HEALTH_DATA_FIRST = 245 //没有首次填写档案
        const val NO_ADDRESS = 246 //没有地址
        const val NO_SLEUTH = 247 //无足迹页
        const val NO_MY_CASE = 248 //我的档案页面
        const val NO_MY_SEARCH_CASE = 253 //我的档案页面，对当前档案无收索
        const val NO_HEALTH_DATA = 250
        const val LOAD_CONTANT_DOACTOR = 251
        const val LOAD_NO_HOSTORY = 252
        const val LOAD_CONTANT_ARTICLE = 254//该文章没有相关文章
        const val NO_MSG_CONTENT = 249 //消息中心无消息
        const val NO_SYSTEM_CONTENT = 260 //无系统消息
        const val LOAD_NO_HOSP = 256 //无医院
        const val LOAD_NO_DEP = 257 //无科室
        const val LOAD_NO_AREA = 255 //无地区
        const val LOAD_NO_AREA_HOSP = 259//未选择当前地区
        const val LOAD_SEARCH_NO_AREA=258//您搜索的结果若列表中没有，您可以去修改区域再进行搜索。

        /**
         * Looks up the activity's android.R.id.content container and casts it to FrameLayout; the
         * cast throws ClassCastException if that view has another type. The EmptyView is appended
         * last, so it draws over the content already there.
         */
        fun injectAc(activity: Activity): EmptyView {
            val contentView = activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
            return inJectViewGroup(activity, contentView)
        }

        /**
         * In a LinearLayout the view goes in at index 0, ahead of the existing children in layout
         * order; in any other ViewGroup it is added last. addView without params gives it the
         * parent's default layout params. The returned view stays hidden, in state DEF, until
         * setState is called.
         */
        fun inJectViewGroup(activity: Activity, viewGroup: ViewGroup): EmptyView {
            val emptyView = EmptyView(activity)
            if (viewGroup is LinearLayout) {
                viewGroup.addView(emptyView, 0)
            } else {
                viewGroup.addView(emptyView)
            }
            return emptyView
        }
    }

    @SuppressLint("SwitchIntDef")
    fun setState(@DataState state: Int, keyWord: String?) {
        mkeyWord = keyWord
        setState(state)
        mkeyWord = null
    }

    /**
     * Takes no arguments, so it can't tell which state was showing; OnEmptyClick carries the
     * position code.
     */
    interface ClickListener {
        fun click()
    }

    /**
     * Only visibility is reset at the top. Texts and the iv_hint image are left as earlier calls
     * set them, so a branch that doesn't set them shows the previous or layout values. For
     * example, after NO_MSG_CONTENT sets icon_no_content, a later NO_NET keeps that image.
     * INVISIBLE keeps a child's space in the layout, while GONE removes it.
     */
    @SuppressLint("SwitchIntDef", "SetTextI18n")
    fun setState(@DataState state: Int) {
        visibility = View.VISIBLE
        findViewById<Button>(R.id.fail_reload).visibility = View.INVISIBLE
        findViewById<Button>(R.id.immediately_money).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_load).visibility = View.GONE
        findViewById<TextView>(R.id.tv_go_add).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_load).setImageDrawable(null)
        findViewById<ImageView>(R.id.iv_hint).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE
        // This replaces any tv_go_add click handler on every call, so each handler also calls the
        // ClickListener. By default a click reports position 0. LOAD_NO_HOSP and LOAD_NO_DEP
        // rebind it below to report 1 and 2.
        findViewById<TextView>(R.id.tv_go_add).setOnClickListener {
            if (onEmptyClick != null) {
                onEmptyClick?.onClickToPosition(0)
            }
            // Runs after the position callback, and also runs when onEmptyClick is null.
            listener?.click()
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_F5F5F5))
        // Each state value matches at most one branch. States with their own branch keep the view
        // VISIBLE from the reset above, while SETGONE and else set it GONE.
        when (state) {
            // Same outcome as else: iv_load is cleared and the whole view is GONE, so the
            // children's reset visibilities don't matter until the next setState.
            SETGONE -> {
                findViewById<ImageView>(R.id.iv_load).setImageDrawable(null)


                gifDrawable?.let {
                    if (!it.isRunning) {
                        it.recycle()
                    }
                }
                visibility = View.GONE
            }
            // Only iv_load is shown; the hint image, hint text and both buttons stay hidden from
            // the reset.
            LOAD -> {
                setBackgroundColor(ContextCompat.getColor(context, R.color.color_F5F5F5))
                findViewById<ImageView>(R.id.iv_load).visibility = View.VISIBLE
            }
            // tv_go_add is shown with the reload text and keeps the position-0 handler; the
            // tv_hint text is not set here.
            NO_NET -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).text = "重新加载"
            }
            // tv_go_add is shown, but its text isn't set here, so it shows whatever text an
            // earlier state or the layout gave it.
            NO_HEALTH_DATA_FIRST -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无档案信息,快来添加吧"
            }
            // Shows the hint image with an empty hint text and no action button.
            NO_ADDRESS -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = ""
            }
            // NO_MY_CASE and NO_MY_SEARCH_CASE show the same widgets and the same text.
            NO_MY_CASE -> {
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无档案信息，快来添加吧"
            }
            LOAD_NO_HOSTORY -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hint).setImageResource(R.mipmap.icon_no_content)
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无订单记录"
            }
            NO_HEALTH_DATA -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "未找到您要的内容"
            }
            LOAD_CONTANT_DOACTOR -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "未找到你要的内容"
            }
            // With keyWord "a<b", htmlEncode yields a&lt;b and fromHtml renders it back as a<b
            // between curly quotes, so markup in the keyword is shown as text rather than parsed.
            // An empty or null keyWord gives the plain message.
            LOAD_CONTANT_ARTICLE -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                if (TextUtils.isEmpty(mkeyWord)) {
                    findViewById<TextView>(R.id.tv_hint).text = "未找到相关文章"
                } else findViewById<TextView>(R.id.tv_hint).text = Html.fromHtml("未找到&ldquo;${TextUtils.htmlEncode(mkeyWord)}&rdquo;的相关文章")
            }
            // Only iv_hint ends up visible; the button and hint texts are set, but both widgets
            // stay INVISIBLE and keep their space.
            NO_ORDER -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<Button>(R.id.immediately_money).visibility = View.INVISIBLE
                findViewById<Button>(R.id.immediately_money).text = "刷新一下"
                findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无消息"
            }

            NO_MSG_CONTENT -> {
                //消息中心没有咨询回复
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hint).setImageResource(R.mipmap.icon_no_content)
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "这里空空如也，没有消息"
            }
            // tv_go_add stays GONE, so neither callback can fire from this state; the visible
            // control is immediately_money.
            NO_COLL -> {
                //没有收藏
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<Button>(R.id.immediately_money).visibility = View.VISIBLE
                findViewById<Button>(R.id.immediately_money).text = "去首页看看"
                findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "没有如何收藏"
            }
            // Same widgets as NO_COLL, with a different hidden hint text.
            NO_SLEUTH -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<Button>(R.id.immediately_money).visibility = View.VISIBLE
                findViewById<Button>(R.id.immediately_money).text = "去首页看看"
                findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "没有任何浏览"
            }
            // Unlike the article and search states, a non-empty keyWord replaces the whole hint
            // and isn't escaped or quoted; for example, keyWord "x" shows just x. tv_go_add keeps
            // the position-0 handler.
            LOAD_NO_AREA -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                if (TextUtils.isEmpty(mkeyWord)) {
                    findViewById<TextView>(R.id.tv_hint).text = "该地区暂无数据，请切换地区"
                } else
                    findViewById<TextView>(R.id.tv_hint).text = mkeyWord

                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).text = "去切换"

            }
            // This rebind must come after the default binding above. Placed earlier, the default
            // would overwrite it and clicks would report 0.
            LOAD_NO_HOSP -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "该医院暂无数据，请切换医院"
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).text = "去切换"
                findViewById<TextView>(R.id.tv_go_add).setOnClickListener {
                    if (onEmptyClick != null) {
                        onEmptyClick?.onClickToPosition(1)
                    }
                    listener?.click()
                }

            }

            // Same pattern as LOAD_NO_HOSP, reporting position 2.
            LOAD_NO_DEP -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "该科室暂无数据，请切换科室"
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).text = "去切换"
                findViewById<TextView>(R.id.tv_go_add).setOnClickListener {
                    if (onEmptyClick != null) {
                        onEmptyClick?.onClickToPosition(2)
                    }
                    listener?.click()
                }
            }
            
            
            // Escapes keyWord the same way as LOAD_CONTANT_ARTICLE; no action button is shown.
            LOAD_SEARCH_NO_AREA -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                if (TextUtils.isEmpty(mkeyWord)) {
                    findViewById<TextView>(R.id.tv_hint).text = "未找到相关的结果"
                } else
                    findViewById<TextView>(R.id.tv_hint).text = Html.fromHtml("未找到&ldquo;${TextUtils.htmlEncode(mkeyWord)}&rdquo;的相关的结果")

            }

            // tv_go_add reports position 0 here, the same code as NO_NET and LOAD_NO_AREA, so a
            // listener can't tell these states apart by position alone.
            LOAD_NO_AREA_HOSP -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "该具体医院请先选择所在地区"
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).text = "去选择"
            }
            // Sets icon_no_content, which then stays on iv_hint for later states that don't set an
            // image.
            NO_SYSTEM_CONTENT -> {
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hint).setImageResource(R.mipmap.icon_no_content)
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无系统消息"
            }
            NO_MY_SEARCH_CASE -> {
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_go_add).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_hint).text = "暂无档案信息，快来添加吧"
            }

            else -> {
                // DEF, NO_LOGIN and any other state hide the view
                visibility = View.GONE
                findViewById<ImageView>(R.id.iv_load).setImageDrawable(null)
                gifDrawable?.let {
                    if (!it.isRunning) {
                        it.recycle()
                    }
                }
            }
        }
    }

    /**
     * The value is only stored; the handlers read onEmptyClick at click time, so it can be set
     * before or after setState. A new value replaces the old one.
     */
    fun setOnClick(onClick: OnEmptyClick) {
        this.onEmptyClick = onClick
    }

    /**
     * position is 0 for most states, 1 for LOAD_NO_HOSP and 2 for LOAD_NO_DEP.
     */
    interface OnEmptyClick {
        fun onClickToPosition(position: Int)
    }



}
