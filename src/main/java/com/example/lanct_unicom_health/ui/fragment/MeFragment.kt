/*
 * Shows the user's profile screen: a greeting built from a stored name, a background image, an
 * avatar, a list of tool entries and a logout action. Each time the fragment resumes, the
 * presenter fetches profile data and calls back getInfoMsg. That callback refills the shared
 * allList, hands it to the adapter and caches several profile fields in SPUtils. Tapping a tool
 * passes that entry's page code and link to ChannelIntentFactory.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.MeToolsAdapter
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.MeInfoModule
import com.example.lib_network.bean.MeInfoResp
import com.example.lib_network.dialog.ClearDialog
import com.example.lib_network.mvp.me.MeCenterContract
import com.example.lib_network.mvp.me.MeCenterPresenter
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

class MeFragment : BaseFragment(),MeCenterContract.View {
    /**
     * The adapter is built once over this same list, and getInfoMsg clears and refills it in
     * place, so click positions index the entries the adapter shows.
     */
    val allList: ArrayList<MeInfoModule> = ArrayList()
    var meAdapter: MeToolsAdapter? = null
    /**
     * Created lazily on first use, which is the setVM call in initView.
     */
    val mePresenter: MeCenterPresenter by lazy { MeCenterPresenter() }
    @SuppressLint("SetTextI18n")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initViewOnClick()
        // Registers this fragment as the presenter's view so results reach getInfoMsg or
        // onFailure; it must be in place before getInfo runs in onResume.
        mePresenter.setVM(this)
        // The stored name is read once here, so a later change to it shows only when the view is
        // created again.
        requireView().findViewById<TextView>(R.id.me_tv_name).text = "你好！"+SPUtils.getString("sp_user_name")
        meAdapter = MeToolsAdapter(allList,requireActivity())
        requireView().findViewById<RecyclerView>(R.id.me_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.me_rv).adapter = meAdapter
        // Tapping row 2, for example, passes allList[2].targetPageCode and allList[2].linkUrl,
        // with an empty string as the last argument.
        meAdapter?.setOnItemClickListener { _, _, position ->
            ChannelIntentFactory.createIntent(
                context,
                allList[position].targetPageCode,
                allList[position].linkUrl,
                ""
            )
        }

    }

    // Logout button: confirm, then log out and return to the login screen
    private fun initViewOnClick(){
        requireView().findViewById<TextView>(R.id.me_logout).setOnClickListener {
            val clearDialog = ClearDialog(requireActivity(), R.string.string_go_out)
            clearDialog.setOnClickListener(object : ClearDialog.OnClickListener {
                override fun clickOk() {
                    // Captured while the dialog is shown, because requireContext would throw if
                    // called after the fragment detaches while the request is still running.
                    val context = requireContext()
                    Network.getInstance().logout().compose(RxSchedulersUtils.io_main())
                        .subscribe(object : HttpResultSubscriber<Any>() {
                            override fun success(t: HttpResult<Any>) {
                                // On success, clears the shared family info, opens the login
                                // screen, finishes the host activity and posts "closed_main"
                                // through rxManager.
                                Protocols.FAMILY_INFO = ""
                                OpenActivityUtils.startLoginAc(context)
                                // The safe call skips finish if the fragment has already lost its
                                // activity.
                                activity?.finish()
                                rxManager.post("closed_main","closed_main")
                            }

                            override fun onError(code: Int, msg: String) {
                                super.onError(code, msg)
                                // Shows the server message as a centered toast, and the user stays
                                // on this screen.
                                ToastUtil.showCenterToast(msg)
                            }
                        })
                }

            })

            clearDialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so the profile is refreshed after returning from another
        // screen.
        mePresenter.getInfo()
    }

    override fun getLayout(): Int {
        return R.layout.me_fragment
    }


    override fun getInfoMsg(data: MeInfoResp) {
        // A non-empty mineBgImgUrl loads a remote background; a null userBaseInfoResponse or an
        // empty URL falls back to icon_me_bg.
        if (data.userBaseInfoResponse!=null && !TextUtils.isEmpty(data.userBaseInfoResponse?.mineBgImgUrl)){
            Glide.with(this).asBitmap().load(data.userBaseInfoResponse?.mineBgImgUrl).into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    val drawable: Drawable = BitmapDrawable(resource)

                    // Runs only when the bitmap has loaded, so the background changes some time
                    // after the response arrives; the request is bound to this fragment, so Glide
                    // drops it when the fragment is destroyed.
                    requireView().findViewById<RelativeLayout>(R.id.me_fl_bg).background = drawable
                }
            })
        }else{
            requireView().findViewById<RelativeLayout>(R.id.me_fl_bg).setBackgroundResource(R.mipmap.icon_me_bg)
        }
        // Clearing first keeps repeated resumes from adding duplicate tool entries.
        allList.clear()
        // A null banners or HEADER leaves the tool list empty.
        data.banners?.HEADER?.let { allList.addAll(it) }
        meAdapter?.setNewData(allList)
        // Overwritten on every response, so these SPUtils keys always hold the latest fetched
        // values.
        SPUtils.put("ME_BLOOD", data.userBaseInfoResponse?.blood)
        SPUtils.put("ME_WEIGHT", data.userBaseInfoResponse?.weight)
        SPUtils.put("ME_HEIGHT", data.userBaseInfoResponse?.stature)
        SPUtils.put("user_account_header", data.userBaseInfoResponse?.avatar)
        // Reads the avatar back from SPUtils and loads it only when it is non-empty; otherwise the
        // image view keeps what it already shows.
        if (!TextUtils.isEmpty(SPUtils.getString("user_account_header"))){
            Glide.with(requireContext()).load(SPUtils.getString("user_account_header")).into(requireView().findViewById<CircleImageView>(R.id.iv_head_url))
        }
    }

    override fun uploadSuccess(data: String?) {
    }

    override fun onFailure(msg: String?) {
        // Presenter failures are shown to the user only as a centered toast.
        ToastUtil.showCenterToast(msg)
    }

}
