/*
 * Shows and edits the signed-in user's profile: avatar, phone, name, id, height, weight and blood
 * type, plus a logout button. onCreate loads the stored avatar, wires the click handlers, parses
 * the three JSON option lists, and computes a preselected index for each list from SPUtils.
 * Tapping a height, weight or blood row recomputes that index and opens one OptionsPickerView. The
 * picker writes the choice to the TextView and SPUtils, then sends all three values through
 * MeCenterPresenter. Avatar changes go from camera or gallery through onActivityResult to
 * presenter.uploadPicture, and the presenter answers through uploadSuccess or onFailure.
 */
package com.example.lanct_unicom_health.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.contrarywind.interfaces.IPickerViewData
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.dialog.SelectPhotoDialog
import com.example.lanct_unicom_health.util.BitmapUtil
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.MeInfoResp
import com.example.lib_network.bean.UpdataBaseInfo
import com.example.lib_network.bean.UserBloodBean
import com.example.lib_network.bean.UserDataBean
import com.example.lib_network.bean.UserWeightBean
import com.example.lib_network.mvp.me.MeCenterContract
import com.example.lib_network.mvp.me.MeCenterPresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.FileUtils
import com.example.lib_network.util.PermissionUtils
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.example.lib_network.util.ZipBitmapUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.shehuan.niv.NiceImageView

import java.io.File

/**
 * Acts as the MeCenterContract.View for its own lazily created presenter, which reports back
 * through getInfoMsg, uploadSuccess and onFailure.
 */
class CenterActivity : BaseActivity(), MeCenterContract.View {

    /**
     * The three indexes start at 0 and are overwritten only when a matching entry is found, so a
     * miss leaves the index from the previous search.
     */
    var heightPosition = 0
    var weightPosition = 0
    var bloodPosition = 0
    /**
     * These lists are filled once in onCreate and must be non-null before any re*Data or
     * showBottomDialog call, because those dereference them with !!.
     */
    var dataHeight: List<UserDataBean>? = null
    var dataWeight: List<UserWeightBean>? = null
    var datablood: List<UserBloodBean>? = null
    /**
     * A single backing list that each showBottomDialog call clears and refills, so only one
     * picker's options are live at a time.
     */
    val options1Items = ArrayList<IPickerViewData>()
    /**
     * Rebuilt on every showBottomDialog call and read by the custom submit button to confirm and
     * close the current picker.
     */
    var pvOptions: OptionsPickerView<Any?>? = null
    val presenter by lazy { MeCenterPresenter() }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.center_activity)
        initToolBar(
            "基本信息",
            resources.getDrawable(R.mipmap.icon_left_back),
            "",
            null,
            "",
            { finish() }, {

            })
        // The avatar is loaded only when a header URL has been stored, which uploadSuccess does
        // after a successful upload.
        if(!TextUtils.isEmpty(SPUtils.getString("user_account_header"))){
            Glide.with(this)
                .load(SPUtils.getString("user_account_header"))
                .apply(
                    RequestOptions()
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(DeviceUtil.dp2px(activity, 4f))
                        )
                )
                .into(findViewById<NiceImageView>(R.id.user_head_img))
        }
        // The presenter is given this view before any click can start a request that calls back
        // into it.
        presenter.setVM(this)
        initViewOnClick()
        // Each asset must parse to a non-null list, since reHeightData, reWeightData and
        // reBloodData index it with !!.
        dataHeight = Gson().fromJson(
            FileUtils.getJson("UserHeight.json", this), object :
                TypeToken<List<UserDataBean?>?>() {}.type
        )
        dataWeight = Gson().fromJson(
            FileUtils.getJson("UserWeight.json", this), object :
                TypeToken<List<UserWeightBean?>?>() {}.type
        )
        datablood = Gson().fromJson(
            FileUtils.getJson("Userblo.json", this), object :
                TypeToken<List<UserBloodBean?>?>() {}.type
        )
        // The initial preselection runs after all three lists are parsed, because each routine
        // reads its list.
        reHeightData();reBloodData();reWeightData()
    }
    /**
     * 身高设置预选数据
     */
    private fun reHeightData() {
        // Scans for the first item matching the stored height, or for the default "170" when
        // nothing is stored, and stops at the first match.
        for (i in 0 until dataHeight!!.size) {
            if (!TextUtils.isEmpty(SPUtils.getString("ME_HEIGHT"))) {
                // The stored text carries the " cm" suffix that showBottomDialog adds, so the
                // suffix is appended before comparing: stored "175 cm" matches item "175".
                if (SPUtils.getString("ME_HEIGHT") == dataHeight!![i].item!! + " cm") {
                    heightPosition = i
                    break
                }
            } else {
                if (dataHeight!![i].item == "170") {
                    heightPosition = i
                    break
                }
            }
        }
    }

    /**
     * 体重设置预选数据
     */
    private fun reWeightData() {
        // Same search as reHeightData, but over the weight list with a default of "70".
        for (i in 0 until dataWeight!!.size) {
            if (!TextUtils.isEmpty(SPUtils.getString("ME_WEIGHT"))) {
                // Stored weights end in " kg", so stored "65 kg" selects the item whose weight is
                // "65".
                if (SPUtils.getString("ME_WEIGHT") == dataWeight!![i].weight!! + " kg") {
                    weightPosition = i
                    break
                }
            } else {
                if (dataWeight!![i].weight == "70") {
                    weightPosition = i
                    break
                }
            }
        }
    }

    /**
     * 血型设置预选数据
     */
    private fun reBloodData() {
        // Blood values are stored without a suffix, so the stored text is compared to the item
        // directly, with "A型" as the default.
        for (i in 0 until datablood!!.size) {
            if (!TextUtils.isEmpty(SPUtils.getString("ME_BLOOD"))) {
                if (SPUtils.getString("ME_BLOOD") == datablood!![i].blood!!) {
                    bloodPosition = i
                    break
                }
            } else {
                if (datablood!![i].blood == "A型") {
                    bloodPosition = i
                    break
                }
            }
        }
    }

    /**
     * Copies the stored phone, name and id into the header fields, registers the row and logout
     * handlers, and restyles any profile value that has been saved before.
     */
    private fun initViewOnClick() {
        val phone: TextView = findViewById(R.id.user_show_phone)
        val userName: TextView = findViewById(R.id.user_show_name)
        val userCid: TextView = findViewById(R.id.user_cid)
        phone.text = SPUtils.getString("user_phone")
        userName.text = SPUtils.getString("sp_user_name")
        userCid.text = SPUtils.getString("id")
        initViewClick()
        // Logout calls the server first, and local state is cleared only on success; on error the
        // user stays on this screen and sees the message.
        findViewById<TextView>(R.id.center_cancel).setOnClickListener {
            Network.getInstance()
                .logout()
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<Any?>() {
                    override fun success(t: HttpResult<Any?>) {
                        // Only the name and id are blanked, while the phone, avatar and ME_*
                        // values stay stored.
                        SPUtils.put("sp_user_name", "")
                        SPUtils.put("id", "")
                        OpenActivityUtils.startLoginAc(this@CenterActivity)
                        activity?.finish()
                        // Besides finishing this screen, it posts "closed_main" on rxManager so
                        // that subscribers to that event can close too.
                        rxManager.post("closed_main", "closed_main")
                    }

                    // The base handling runs first, then the message is shown as a centered toast.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        ToastUtil.showCenterToast(msg)
                    }
                })
        }

        // A saved value replaces the layout's placeholder and switches to the dark bold style the
        // picker also applies, so both paths look the same.
        if (!TextUtils.isEmpty(SPUtils.getString("ME_BLOOD"))) {
            findViewById<TextView>(R.id.tv_bo).setTextColor(Color.parseColor("#242424"))
            findViewById<TextView>(R.id.tv_bo).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_bo).text = SPUtils.getString("ME_BLOOD")
        }
        if (!TextUtils.isEmpty(SPUtils.getString("ME_HEIGHT"))) {
            findViewById<TextView>(R.id.tv_height).setTextColor(Color.parseColor("#242424"))
            findViewById<TextView>(R.id.tv_height).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_height).text = SPUtils.getString("ME_HEIGHT")
        }
        if (!TextUtils.isEmpty(SPUtils.getString("ME_WEIGHT"))) {
            findViewById<TextView>(R.id.tv_weight).setTextColor(Color.parseColor("#242424"))
            findViewById<TextView>(R.id.tv_weight).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tv_weight).text = SPUtils.getString("ME_WEIGHT")
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private companion object {
        const val REQUEST_CODE_CAMERA = 600//相机
        const val REQUEST_CODE_IMAGE = 603//相册
    }

    private fun initViewClick() {
        findViewById<RelativeLayout>(R.id.center_rl).setOnClickListener {
            // The avatar row opens a dialog whose callbacks start either a gallery pick or a
            // camera capture for a result.
            SelectPhotoDialog(this@CenterActivity).also { photoDialog ->
                photoDialog.setListener(object : SelectPhotoDialog.OnPhotoListener {
                    override fun selectPhoto() {
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.type = "image/*"
                        startActivityForResult(intent, REQUEST_CODE_IMAGE)
                    }

                    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
                    @SuppressLint("SimpleDateFormat")
                    override fun selectCamera() {
                        try {
                            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The target file is kept in PickPhotoUtil.imagePath because the
                            // camera writes to it, and onActivityResult later reads that same path
                            // to upload the photo.
                            PickPhotoUtil.imagePath =
                                FileUtils.getDiskCacheDir(
                                    this@CenterActivity,
                                    System.currentTimeMillis().toString() + ".jpg"
                                )

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(
                                        PickPhotoUtil.imagePath
                                    )
                                )
                            } else {
                                intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(
                                        baseContext,
                                        "${activity!!.packageName}.fileProvider",
                                        PickPhotoUtil.imagePath
                                    )
                                )
                            }
                            startActivityForResult(intent, REQUEST_CODE_CAMERA)
                        } catch (e: Exception) {
                            ToastUtil.showToast("暂无权限做此操作，请在应用管理中打开权限")
                        }
                    }

                    override fun onCancel() {
                    }
                })
                // The title is set after show().
                photoDialog.show()
                photoDialog.setTitle("修改头像")
            }
        }

        findViewById<RelativeLayout>(R.id.center_height).setOnClickListener {
            // The position is recomputed on every tap because an earlier pick may have changed the
            // stored value since onCreate.
            reHeightData()
            showBottomDialog("身高 (厘米)", heightPosition, dataHeight, findViewById(R.id.tv_height))
        }

        findViewById<RelativeLayout>(R.id.center_weight).setOnClickListener {
            reWeightData()
            showBottomDialog("体重 (千克)", weightPosition, dataWeight, findViewById(R.id.tv_weight))
        }
        findViewById<RelativeLayout>(R.id.center_blood).setOnClickListener {
            reBloodData()
            showBottomDialog("血型", bloodPosition, datablood, findViewById(R.id.tv_bo))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick or capture returns here without doing anything.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CAMERA -> {
                // The camera photo is processed by ZipBitmapUtil in place, then that same file is
                // uploaded.
                ZipBitmapUtil.saveIDBitmap(
                    PickPhotoUtil.imagePath?.absolutePath
                )
                presenter.uploadPicture(PickPhotoUtil.imagePath.absolutePath.let { File(it) })
            }
            REQUEST_CODE_IMAGE -> {
                // The gallery image is decoded from its resolved path and re-encoded as a JPEG
                // into a new cache file named by timestamp, and that copy is the one uploaded.
                val imgPath = FileUtils.getImagePathFromUri(this, data!!.data)
                val file = FileUtils.getDiskCacheDir(
                    this, System.currentTimeMillis().toString() + ".jpg"
                )
                val bm = BitmapUtil.decodeFile(imgPath, 0)
                // The copy is written only when the write-storage check passes. Request code 100
                // belongs to that check, and this method does not handle its result.
                if (PermissionUtils.checkAndApplyfPermissionActivity(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        100
                    )
                ) {
                        // A null bitmap means decoding failed, and nothing is uploaded.
                        if (bm != null) {
                            BitmapUtil.saveImage(bm, file.absolutePath, Bitmap.CompressFormat.JPEG)
                            ZipBitmapUtil.saveIDBitmap(file.absolutePath)
                            showProgressDialog("正在上传...")
                            presenter.uploadPicture(file.absolutePath.let { File(it) })
                        } else {
                            ToastUtil.showToast("图片选择失败，请给予相应的权限")
                        }
                } else {
                    ToastUtil.showToast("图片选择失败，请给予相应的权限")
                }
            }
        }
    }

    override fun getInfoMsg(data: MeInfoResp) {
    }

    override fun uploadSuccess(data: String?) {
        // The progress dialog opened for gallery uploads is closed here.
        hideProgressDialog()
        ToastUtil.showCenterToast("上传成功")
        // The returned string is loaded as the new avatar and saved under the same key that
        // onCreate reads, so it shows again on later visits.
        Glide.with(this)
            .load(data)
            .apply(
                RequestOptions()
                    .transforms(
                        CenterCrop(),
                        RoundedCorners(DeviceUtil.dp2px(activity, 4f))
                    )
            )
            .into(findViewById<NiceImageView>(R.id.user_head_img))
        SPUtils.put("user_account_header", data)
        // A second presenter call attaches the uploaded picture to the patient record.
        presenter.updatePatientIcon(data)
    }

    override fun onFailure(msg: String?) {
        // Upload and profile request failures end here: the dialog is hidden and the message is
        // shown.
        hideProgressDialog()
        ToastUtil.showCenterToast(msg)
    }

    /**
     * Item types must implement IPickerViewData, which UserDataBean, UserWeightBean and
     * UserBloodBean therefore do. position is the index shown selected when the picker opens.
     */
    @SuppressLint("SetTextI18n")
    fun showBottomDialog(
        title: String,
        position: Int,
        data: List<IPickerViewData>?,
        tx: TextView
    ) {
        // The backing list is cleared first, so options from an earlier picker never mix with this
        // one.
        options1Items.clear()
        options1Items.addAll(data!!)
        // options1 is the chosen index into data, the same list that was copied into
        // options1Items.
        pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                tx.setTextColor(Color.parseColor("#242424"))
                tx.typeface = Typeface.DEFAULT_BOLD
                // The title picks which field to update: "身高 (厘米)" contains 厘米, so the choice is
                // saved as height with " cm". A title with 千克 saves weight with " kg", and any
                // other title saves blood type unchanged.
                if (title.contains("厘米")) {
                    tx.text = data[options1].pickerViewText + " cm"
                    SPUtils.put(
                        "ME_HEIGHT",
                        data[options1].pickerViewText + " cm"
                    )
                } else if (title.contains("千克")) {
                    tx.text = data[options1].pickerViewText + " kg"
                    SPUtils.put(
                        "ME_WEIGHT",
                        data[options1].pickerViewText + " kg"
                    )
                } else {
                    tx.text = data[options1].pickerViewText
                    SPUtils.put(
                        "ME_BLOOD",
                        data[options1].pickerViewText
                    )
                }
                // All three TextViews are read after the update, so the request carries the new
                // value plus whatever the other two rows display at that moment.
                presenter.upDateBaseInfo(UpdataBaseInfo().apply {
                    blood = findViewById<TextView>(R.id.tv_bo).text.toString()
                    stature = findViewById<TextView>(R.id.tv_height).text.toString()
                    weight = findViewById<TextView>(R.id.tv_weight).text.toString()
                })
            }
        )
            .setLayoutRes(
                R.layout.item_user_layout
            ) { v ->
                val tvTitle = v?.findViewById<TextView>(R.id.tv_title)
                // The custom layout's own title and submit views replace the default ones, and
                // null checks skip any view the layout lacks.
                if (tvTitle != null) {
                    tvTitle.text = title
                }
                val tvSubmit = v?.findViewById<TextView>(R.id.tv_submit)
                if (tvSubmit != null) {
                    // returnData() fires the OnOptionsSelectListener with the current selection,
                    // and dismiss() then closes the picker.
                    tvSubmit.setOnClickListener {
                        pvOptions?.returnData()
                        pvOptions?.dismiss()
                    }
                }
            }
            .setItemVisibleCount(11) //设置可视区域item个数
            .setContentTextSize(22) //设置item字体大小
            .setTextColorOut(Color.parseColor("#B3B3B3"))
            .setTextColorCenter(Color.parseColor("#242424"))
            .setSelectOptions(position) //设置默认选中
            .setCyclic(false, false, false)
            .build<Any?>()
        // The refilled backing list is attached after build() and before showing.
        pvOptions?.setPicker(options1Items)
        // show() is called only when the picker is not already showing.
        if (!pvOptions!!.isShowing) {
            pvOptions?.show()
        }
    }
}
