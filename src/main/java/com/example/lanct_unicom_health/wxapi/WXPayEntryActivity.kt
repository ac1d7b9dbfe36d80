/*
 * Receives the WeChat payment result, reposts it as an RxManager event and closes.
 */
package com.example.lanct_unicom_health.wxapi

import android.app.Activity
import android.os.Bundle
import com.example.lib_network.common.NormalData
import com.example.lib_network.rx.RxManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果：微信把结果交给本页，结果（0 为已付）作为支付事件发给网页容器，由它们刷新页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent returns false when the intent carries nothing it can handle; the screen
        // then closes without posting any event.
        if (!WXAPIFactory.createWXAPI(this, NormalData.WE_CHANT_ID).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        val event = if (resp.errCode == BaseResp.ErrCode.ERR_OK) "from_wxpay_finish_success" else "from_wxpay_finish"
        // Uses the same tag as PayUtils, so one subscription covers both payment services. Any
        // errCode other than ERR_OK, including a user cancel, posts the plain "from_wxpay_finish"
        // payload.
        RxManager().post("from_wxpay_finish", event)
        // Finishes right after posting, so the screen never stays visible.
        finish()
    }
}
