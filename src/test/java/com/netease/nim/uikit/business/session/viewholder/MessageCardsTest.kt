/*
 * Checks the session screen's custom message cards under Robolectric against the in-memory
 * ImServer. Each test first stores an IM account and token and reruns the application's onCreate.
 * It then delivers JSON attachments from "doc1", opens the P2P session with that account and lays
 * out its RecyclerView so that the rows, one per message in delivery order, are bound. Rows are
 * then read through the text of their visible TextViews, tapped, or rebound by hand through the
 * holder kept in the row's tag. The outcome is read from the next launched intent, the latest
 * toast, or the attachment stored in ImServer, and the last test drives the kit's dialogs and
 * price fragment on a live session screen.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.AlvovanApplication
import com.example.lanct_unicom_health.ui.fragment.ApiServerTest
import com.example.lib_network.util.SPUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.SessionActivity
import com.netease.nim.uikit.common.fragment.AlvovanPriceFragment
import com.netease.nim.uikit.common.ui.dialog.CommonBlackNameDialog
import com.netease.nim.uikit.common.ui.dialog.PayNoPictureDialog
import com.netease.nim.uikit.common.ui.dialog.ShowDetailDialog
import com.netease.nim.uikit.im.extension.EvaluationAttachment
import com.netease.nim.uikit.im.extension.CustomAttachParser
import com.netease.nimlib.sdk.ImServer
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The custom message cards (issue 12) in the session screen, their taps, and the kit's dialogs. */
@RunWith(RobolectricTestRunner::class)
class MessageCardsTest : ApiServerTest() {

    /** The app starts signed in to IM, as after a login: the parser and the holders are registered. */
    @Before
    fun signedIn() {
        // ImServer is reached through static calls and keeps its messages between tests, so it is
        // cleared first; leftover messages would add rows and shift every position the tests index
        // by.
        ImServer.reset()
        SPUtils.put("is_first", true)
        SPUtils.put("accid", "acc_p1")
        // A non-empty acctoken is what lets onCreate sign in as acc_p1 (ImJobsTest shows that an
        // empty one leaves no account), so these values must be stored before the call below.
        SPUtils.put("acctoken", "tok1")
        (RuntimeEnvironment.getApplication() as AlvovanApplication).onCreate()
    }

    /**
     * Every message comes from "doc1" with the same display text and the JSON as its attachment;
     * the returned message is kept where a test sets its remoteExtension before the session opens.
     */
    private fun deliver(json: String) = ImServer.deliverMessage("doc1", "[自定义消息]", json)

    /**
     * startP2PSession only asks for the screen: the launched intent is taken from started(),
     * SessionActivity is built from it, and the first RecyclerView in its view tree is returned.
     */
    private fun openSession(): RecyclerView {
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), "doc1", null)
        val chat = Robolectric.buildActivity(SessionActivity::class.java, started()).setup().get()
        return find(chat.window.decorView)!!
    }

    /**
     * Searches depth-first in child order and stops at the first RecyclerView; null when the tree
     * holds none, which the !! in openSession turns into a test failure.
     */
    private fun find(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /**
     * The list is measured and laid out again on each call at 1080 by 40000 pixels, tall enough
     * for all twelve cards of the first test, so every position has a bound holder; a position
     * without one makes the !! fail.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Gathers the text of each visible TextView, buttons included, in layout order; a view that is
     * not VISIBLE drops its whole subtree, so hidden text never appears, and the exact-list
     * asserts also check order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The main looper is idled after the tap so that work posted by the click has run before the
     * test reads the started intent or the toast.
     */
    private fun click(row: View, id: Int) {
        unguard()
        row.findViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * ll_root must sit in a FrameLayout for this cast; its bottom margin is how the tests see
     * whether a card got the extra spacing.
     */
    private fun bottomMargin(view: View) = (view.layoutParams as FrameLayout.LayoutParams).bottomMargin

    @Test
    fun everyCardShowsItsFieldsAndItsTapsOpenTheirPages() {
        // The twelve messages become rows 0 to 11 in this order, which the indexes into shown
        // below rely on.
        deliver("""{"type":5100,"describe":"医生已接诊"}""")
        // The describe and info texts come out as one TextView, so the row reads "处方审核：已通过" as a
        // single string.
        deliver("""{"type":5101,"describe":"处方审核：","info":"已通过","infoColor":"#ff0000","linkUrl":"https://h5.example/result"}""")
        deliver("""{"type":5102,"describe":"处方已开具"}""")
        deliver("""{"type":5103,"describe":"问诊已结束"}""")
        deliver("""{"type":5104,"name":"张三","sex":"男","age":"30","describe":"头痛两天","imageUrl":"https://img.example/1.png"}""")
        // Three drugs are sent: the count reads "(共3种)" from the list's size, while the card lists
        // only the first two.
        deliver("""{"type":5105,"patientName":"李四","sex":"女","age":"28","patientDesc":"咳嗽","patientUrl":"https://h5.example/pre",
            "list":[{"name":"阿莫西林","spec":"0.25g","num":"2"},{"name":"布洛芬","spec":"0.3g","num":"1"},{"name":"维C","spec":"0.1g","num":"3"}]}""")
        deliver("""{"type":5106,"title":"请评价王医生"}""")
        deliver("""{"type":5107,"content":"服务已结束","subTitle":"去评价","infoType":"1"}""")
        deliver("""{"type":5108,"content":"睡眠问卷","patientSubTitle":"请填写","linkUrl":"https://h5.example/survey"}""")
        deliver("""{"type":5109,"title":"春季养生","content":"多喝水","linkUrl":"https://h5.example/article"}""")
        // The count comes from num, not from the list: num 5 with four drugs reads "共5种药物". Name
        // and spec join into one text ("甲1g"), and only the first three drugs are drawn.
        deliver("""{"type":5300,"patientName":"王五","time":"2024-03-01","num":5,"url":"https://h5.example/rx",
            "drugs":[{"drugName":"甲","spec":"1g","drugNum":"x1"},{"drugName":"乙","drugNum":"x2"},{"drugName":"丙","drugNum":"x1"},{"drugName":"丁","drugNum":"x1"}]}""")
        // The empty url is used by the detail tap further down to check the missing-link toast.
        deliver("""{"type":5301,"patientName":"赵六","presTime":"2024-03-02","num":0,"url":""}""")
        val list = openSession()
        val shown = (0 until 12).map { texts(row(list, it)) }
        assertEquals(listOf("医生已接诊"), shown[0])
        assertEquals(listOf("处方审核：已通过"), shown[1])
        assertEquals(listOf("处方已开具"), shown[2])
        assertEquals(listOf("问诊已结束"), shown[3])
        assertTrue(shown[4].containsAll(listOf("张三", "男", "30", "头痛两天", "查看图片")))
        assertTrue(shown[5].containsAll(listOf("李四", "女", "28岁", "咳嗽", "(共3种)", "阿莫西林", "规格：0.25g", "x2", "布洛芬")))
        assertFalse(shown[5].contains("维C")) // two drugs at most
        assertTrue(shown[6].containsAll(listOf("请评价王医生", "满意", "一般", "不满意", "提交评价")))
        assertEquals(listOf("服务已结束", "去评价"), shown[7])
        assertEquals(listOf("请填写", "睡眠问卷"), shown[8])
        assertEquals(listOf("春季养生", "多喝水"), shown[9])
        assertTrue(shown[10].containsAll(listOf("王五", "2024-03-01", "共5种药物", "甲1g", "x2", "丙")))
        assertFalse(shown[10].contains("丁")) // three drugs at most
        assertTrue(shown[11].containsAll(listOf("赵六", "2024-03-02")))

        // The prescription card's detail tap passes both its url and its message type (5300) to
        // the location web page.
        click(row(list, 10), R.id.tv_detail)
        val rx = started()!!
        assertEquals("com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity", rx.component!!.className)
        assertEquals("https://h5.example/rx", rx.getStringExtra("url"))
        assertEquals(5300, rx.getIntExtra("type", 0))
        click(row(list, 11), R.id.tv_detail) // no URL
        assertNull(started())
        assertEquals("未找到相关资源", ShadowToast.getTextOfLatestToast())
        click(row(list, 7), R.id.ll_root) // the evaluation prompt's tap takes no action
        assertNull(started())
        assertNull(ShadowDialog.getLatestDialog())
        click(row(list, 5), R.id.tv_all)
        assertEquals("https://h5.example/pre", started()!!.getStringExtra("url"))
        // The survey card hands its link to an ACTION_VIEW intent with the URL as data, not to one
        // of the app's own web pages as the other cards do.
        click(row(list, 8), R.id.ll_root)
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://h5.example/survey", it.dataString) }
        click(row(list, 1), R.id.ll_root)
        started()!!.let {
            assertEquals("com.example.lanct_unicom_health.ui.web.ImmersionWebViewActivity", it.component!!.className)
            assertEquals("https://h5.example/result", it.getStringExtra("url"))
        }
        (row(list, 9) as ViewGroup).getChildAt(0).performClick()
        started()!!.let {
            assertEquals("com.example.lanct_unicom_health.ui.web.CommonWebViewActivity", it.component!!.className)
            assertEquals("https://h5.example/article", it.getStringExtra("url"))
        }
    }

    @Test
    fun recycledRowsDropThePreviousDrugsAndMargin() {
        // deliver returns the stored message, so the extension set on it next is seen when the
        // session binds its row.
        val rx = deliver("""{"type":5300,"patientName":"王五","time":"2024-03-01","num":2,"drugs":[{"drugName":"甲","drugNum":"x1"},{"drugName":"乙","drugNum":"x1"}]}""")
        rx.remoteExtension = mapOf<String, Any>("IM_MESSAGE_TYPE" to "MY_PRESCRIPTION")
        val survey = deliver("""{"type":5108,"content":"问卷","linkUrl":"https://h5.example/s"}""")
        survey.remoteExtension = mapOf<String, Any>("IM_MESSAGE_TYPE" to "MY_PRESCRIPTION")
        val result = deliver("""{"type":5101,"describe":"结果：","info":"正常","linkUrl":"https://h5.example/r"}""")
        result.remoteExtension = mapOf<String, Any>("IM_MESSAGE_TYPE" to "OTHER") // any extension: the margin
        val list = openSession()
        val prescription = row(list, 0)
        val card = row(list, 1)
        // Both extended cards start with a bottom margin above zero; the rebinding below must take
        // it back to 0.
        assertTrue(bottomMargin(card.findViewById(R.id.ll_root)) > 0)
        val notice = row(list, 2)
        assertTrue(bottomMargin(notice.findViewById(R.id.ll_root)) > 0)

        // the rows shown again for other messages
        (prescription.tag as ElePreTextViewHolder).bind(incoming("""{"type":5301,"patientName":"赵六","presTime":"2024-03-02"}"""), false)
        // The row is rebound with a 5301 message that has no num or drugs, so the holder must
        // clear the previous message's count and drug list rather than keep them.
        assertFalse(texts(prescription).contains("共2种药物"))
        assertNull(prescription.findViewById<RecyclerView>(R.id.recycler_view).adapter)
        (card.tag as InvestigationViewHolder).bind(incoming("""{"type":5108,"content":"另一问卷"}"""), false)
        // The incoming messages carry no remoteExtension, so the margin set for the earlier
        // message must be reset to 0.
        assertEquals(0, bottomMargin(card.findViewById(R.id.ll_root)))
        click(card, R.id.ll_root) // no link: a note, no crash
        assertEquals("未找到相关资源", ShadowToast.getTextOfLatestToast())
        (notice.tag as PlainColorTextViewResultHolder).bind(incoming("""{"type":5101,"describe":"x","info":"y"}"""), false)
        assertEquals(0, bottomMargin(notice.findViewById(R.id.ll_root)))
    }

    /**
     * Builds a message outside ImServer, parsing the JSON with the same CustomAttachParser, so
     * rows can be rebound without adding messages to the list.
     */
    private fun incoming(json: String) = IMMessage("doc2", SessionTypeEnum.P2P, "doc2", "", CustomAttachParser().parse(json))

    @Test
    fun evaluationCardRecordsTheChoiceOnSubmit() {
        deliver("""{"type":5106,"title":"请评价"}""")
        val list = openSession()
        click(row(list, 0), R.id.tv_submit) // nothing chosen yet: nothing happens
        // The card writes its result into the attachment of the message held by ImServer, so that
        // stored attachment is where submit is checked.
        assertEquals(null, (ImServer.messages("doc1")[0].attachment as EvaluationAttachment).submit)

        click(row(list, 0), R.id.ll_two)
        // Choosing the second option colours its text 0xFF0A95FF before anything is submitted.
        assertEquals(0xFF0A95FF.toInt(), row(list, 0).findViewById<TextView>(R.id.tv_two).currentTextColor)
        click(row(list, 0), R.id.tv_submit)
        // single() also checks that submitting updates the one stored message instead of adding a
        // new one.
        val saved = ImServer.messages("doc1").single().attachment as EvaluationAttachment
        assertEquals(true, saved.submit)
        // The second option, ll_two, is saved as submitType "2".
        assertEquals("2", saved.submitType)
        // The row is read again after a fresh layout. The submitted state shows the new title,
        // hides the submit button, keeps the chosen option blue and greys the others (0xFFB3B3B3).
        val card = row(list, 0)
        assertEquals("您的评价已成功提交", card.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, card.findViewById<View>(R.id.tv_submit).visibility)
        assertEquals(0xFF0A95FF.toInt(), card.findViewById<TextView>(R.id.tv_two).currentTextColor)
        assertEquals(0xFFB3B3B3.toInt(), card.findViewById<TextView>(R.id.tv_one).currentTextColor)
    }

    @Test
    fun kitDialogsReportTheChoice() {
        deliver("""{"type":5100,"describe":"x"}""")
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), "doc1", null)
        val chat = Robolectric.buildActivity(SessionActivity::class.java, started()).setup().get()
        var chosen: Any? = null

        // Both buttons close the dialog, but only ok calls the listener; cancel leaves chosen
        // null, so the dialog is shown again before ok is tapped.
        val pay = PayNoPictureDialog(chat).apply { setOnClick { chosen = "pay" }; show() }
        pay.setMoney("12.5", 1, 3)
        assertEquals("¥12.5", pay.findViewById<TextView>(R.id.tv_pay).text.toString())
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.tv_au).visibility)
        assertEquals(View.GONE, pay.findViewById<View>(R.id.tv_tip).visibility)
        pay.findViewById<View>(R.id.tv_cancel).performClick()
        assertNull(chosen)
        pay.show()
        pay.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("pay", chosen)
        assertFalse(pay.isShowing)

        // This dialog passes the clicked view to its listener, so chosen holds that view's id;
        // setBlackName(true) hides the add button and leaves remove.
        val detail = ShowDetailDialog(chat).apply { setOnClick { chosen = it.id }; show() }
        detail.setBlackName(true)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_add_black).visibility)
        detail.findViewById<View>(R.id.tv_remove_black).performClick()
        assertEquals(R.id.tv_remove_black, chosen)
        assertFalse(detail.isShowing)

        val black = CommonBlackNameDialog(chat).apply { setOnClick { chosen = "black" }; show() }
        black.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("black", chosen)
        assertFalse(black.isShowing)

        // commitNow adds the fragment at once so that its view exists for the reads below;
        // fragments.single() needs it to be the only fragment in the session screen's manager.
        chat.supportFragmentManager.beginTransaction().add(android.R.id.content, AlvovanPriceFragment.getInstance("1")).commitNow()
        val price = chat.supportFragmentManager.fragments.single().requireView()
        assertEquals("确认支付", price.findViewById<Button>(R.id.btn_confirm).text.toString())
        assertTrue(price.findViewById<View>(R.id.price_recycler_view) is RecyclerView)
    }
}
