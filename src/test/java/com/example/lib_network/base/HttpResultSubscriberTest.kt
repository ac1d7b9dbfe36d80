/*
 * Feeds HttpResultSubscriber envelopes and failures directly and records which of success, onError
 * and onNoContent fires, with what code and message. No network is involved: HTTP errors are built
 * from Retrofit's Response.error. It also checks that HomeArticleBean serializes and that
 * ClearDialog keeps a label set before show.
 */
package com.example.lib_network.base

import android.app.Activity
import android.widget.TextView
import com.example.lib_network.R
import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.HomeArticleBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.dialog.ClearDialog
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.net.SocketTimeoutException

/**
 * A plain Application is used instead of the one in the manifest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HttpResultSubscriberTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private val calls = ArrayList<String>()

    private val subscriber = object : HttpResultSubscriber<String>() {
        override fun success(t: HttpResult<String>) { calls.add("success:" + t.data) }
        override fun onError(code: Int, msg: String) { calls.add("error:$code:$msg") }
        override fun onNoContent() { calls.add("noContent") }
    }

    /**
     * Every envelope carries data "d", so a success records success:d.
     */
    private fun result(code: Int, msg: String?) = HttpResult<String>().also { it.code = code; it.msg = msg; it.data = "d" }

    private fun httpError(status: Int, body: String) =
        HttpException(Response.error<Any>(status, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun envelopeCodeDecidesSuccessOrError() {
        subscriber.onNext(result(0, null))
        subscriber.onNext(result(5, "bad code"))
        subscriber.onNext(result(7, null))
        // Code 0 means success; any other code reports the code and message, and a null message
        // becomes empty.
        assertEquals(listOf("success:d", "error:5:bad code", "error:7:"), calls)
    }

    @Test
    fun httpErrorBodyIsReadForCodeAndMessage() {
        subscriber.onError(httpError(400, """{"code":12,"message":"wrong"}"""))
        subscriber.onError(httpError(503, """{"code":13,"message":"down"}"""))
        // The 400 body's code and message are passed on; the 503 ends in onNoContent whatever its
        // body says.
        assertEquals(listOf("error:12:wrong", "noContent"), calls)
    }

    @Test
    fun failuresWithoutAJsonBodyReachTheCaller() {
        subscriber.onError(SocketTimeoutException("timeout"))
        subscriber.onError(httpError(404, "<html>Not Found</html>"))
        subscriber.onError(httpError(502, "<html>Bad Gateway</html>"))
        // A timeout reports -1 with its message, and a 404 without JSON falls back to the HTTP
        // status and the exception's message. The 502 ends in onNoContent.
        assertEquals(listOf("error:-1:timeout", "error:404:HTTP 404 Response.error()", "noContent"), calls)
    }

    @Test
    fun homeArticlesSerialize() {
        val article = ArticleData(null, null, "t", null, "1", null, "https://h5.example/a", null)
        // Passes as long as writeObject throws no NotSerializableException for the bean or its
        // articles.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(HomeArticleBean(3, listOf(article)))
    }

    @Test
    fun clearDialogTakesLabelsBeforeShow() {
        val dialog = ClearDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A label set before show() must still appear after the dialog has built its views.
        dialog.setChangMsg("", "退出")
        dialog.show()
        assertEquals("退出", dialog.findViewById<TextView>(R.id.tv_clear_sure).text.toString())
    }
}
