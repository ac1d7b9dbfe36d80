/*
 * Collects a name and an ID number, optionally filled by OCR from a camera shot or gallery image,
 * and opens face recognition only once the consent box is ticked and the ID passes validation.
 * initView first registers this fragment with the presenter, then wires listeners and restores
 * saved values. When the ID field reaches 18 characters, a phone lookup runs and its result
 * toggles ll_bottom_one. Photo picks come back through onActivityResult under request codes 600
 * (camera) or 603 (gallery), are sent to the presenter, and its callbacks fill the fields and
 * store them in SPUtils.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.dialog.SelectPhotoDialog
import com.example.lanct_unicom_health.util.BitmapUtil
import com.example.lanct_unicom_health.util.FileUtils
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.util.PickPhotoUtil
import com.example.lanct_unicom_health.widget.SoftKeyBroadManager
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ExitReq
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.IDCardData
import com.example.lib_network.mvp.Face.FaceContact
import com.example.lib_network.mvp.Face.FacePresenter
import com.example.lib_network.util.PermissionUtils
import com.example.lib_network.util.PhoneUtil
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.SoftInputUtils
import com.example.lib_network.util.ToastUtil
import com.example.lib_network.util.ZipBitmapUtil

import java.io.File

import rx.Subscription

import kotlinx.android.synthetic.main.face_fragment.*

class FaceFragment : BaseFragment() , FaceContact.View {

  // Created on first use in initView, where setVM lets the presenter call successIDData,
  // errorIDData and onFailure back on this fragment.
  private val presenter : FacePresenter by lazy { FacePresenter() }//延时初始化，变量不能为空

  // Mirrors the consent checkbox and starts false, so the face button refuses to proceed until the
  // box is ticked.
  private var mClicked : Boolean = false

  // Null until the ID icon is first tapped, then holds the latest dialog so that permission
  // results can be forwarded to it.
  private var photoDialog : SelectPhotoDialog? = null

  //身份证号查询，视图销毁时取消
  private var phoneLookup : Subscription? = null

  //软键盘弹出时隐藏底部协议栏
  val softKeyboardStateListener: SoftKeyBroadManager.SoftKeyboardStateListener = object : SoftKeyBroadManager.SoftKeyboardStateListener {
    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
      ll_share.visibility = View.GONE
    }

    override fun onSoftKeyboardClosed() {
      ll_share.visibility = View.VISIBLE
    }
  }

  override fun getLayout(): Int {
    return R.layout.face_fragment
  }

  // The watcher is attached in initViewControl before initClick restores the saved ID, so a stored
  // 18-character ID starts a phone lookup as soon as the view is built.
  override fun initView(view: View, savedInstanceState: Bundle?) {
    presenter.setVM(this);
    initViewControl()//控制
    initClick()//点击事件
  }

  private fun initViewControl(){
    //用户协议
    login_xy.setOnClickListener(object :View.OnClickListener{
      override fun onClick(v: View?) {
        OpenActivityUtils.startH5tAc(requireContext(), "https://health-app.example/#/agreement")
      }
    })
    login_zc.setOnClickListener(object :View.OnClickListener{
      override fun onClick(v: View?) {
        OpenActivityUtils.startH5tAc(requireContext(), "https://health-app.example/#/policy")
      }
    })
    //勾选隐私条款
    chb_deal.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
      override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        mClicked = isChecked
      }
    })

    //监听身份证
    face_et_id.addTextChangedListener(object :TextWatcher{
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Fires on every change that leaves exactly 18 characters, including setText from saved
        // values or OCR; 17 or 19 characters do nothing, and phoneLookup keeps only the most
        // recent subscription.
        if(s!=null && s.length == 18){
          SoftInputUtils.hideKeyboard(activity)
          val exitReq = ExitReq().apply {
            // Both fields are read at this moment, so if the ID is entered before the name, the
            // request carries an empty name.
            cardNo = face_et_id.text.toString()
            name = face_et_name.text.toString()
          }
          val observable = Network.getInstance()
            .getPhone(exitReq).compose(RxSchedulersUtils.io_main())
          phoneLookup = observable.subscribe(object : HttpResultSubscriber<String>(){
            // Non-empty data hides ll_bottom_one; empty data or any error shows it.
            override fun success(t: HttpResult<String>) {
              if(!TextUtils.isEmpty(t.data)){
                ll_bottom_one.visibility = View.GONE
              }else{
                ll_bottom_one.visibility = View.VISIBLE
              }
            }

            override fun onError(code: Int, msg: String) {
              ll_bottom_one.visibility = View.VISIBLE
            }

          })
        }
      }

      override fun afterTextChanged(s: Editable?) {

      }
    })


    //识别身份证
    login_iv.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        showDialog()
      }
    })

    SoftKeyBroadManager(root).addSoftKeyboardStateListener(softKeyboardStateListener)


  }

  //人脸识别
  private fun initClick() {
    //展示回显的名字
    face_et_name.setText(SPUtils.getString("sp_user_name"))
    face_et_id.setText(SPUtils.getString("id"))
    face_id.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {

        // Checks run in order: consent, then a non-empty name, then the ID format, and the first
        // failure shows its toast and stops.
        if (!mClicked) {
          val animation = AnimationUtils.loadAnimation(context, R.anim.share)
          ll_share.startAnimation(animation)
          SoftInputUtils.hideKeyboard(activity)
          ToastUtil.showCenterToast("请同意并勾选隐私条款与服务协议")
          return
        }

        if (TextUtils.isEmpty(face_et_name.text.toString())) {
          ToastUtil.showCenterToast("姓名不能为空")
          return
        }
        // Spaces are removed only for validation; the stored ID keeps the text exactly as typed,
        // and nothing is stored or started if the context is null.
        if(!TextUtils.isEmpty(face_et_id.text.toString()) && PhoneUtil.isIdCardNum(face_et_id.text.toString().replace(" ", ""))) {
          context?.let {
            SPUtils.put("sp_user_name",face_et_name.text.toString())//储存姓名
            SPUtils.put("id",face_et_id.text.toString())//储存号码
            // The QR code field is saved without any check, so an empty value can be stored.
            SPUtils.put("SP_USER_CODE_QE", face_et_qrcode.text.toString())
            OpenActivityUtils.startFaceIDAc(it)//人脸识别
          }
        }else {
          ToastUtil.showCenterToast("请输入正确的身份证号码")
        }
      }
    })
  }

  //选择图片或拍照
  private fun showDialog() {
    // A new dialog is built on every tap, and photoDialog is replaced so later permission results
    // reach the dialog on screen.
    val dialog = SelectPhotoDialog(requireActivity())
    photoDialog = dialog
    dialog.setListener(object : SelectPhotoDialog.OnPhotoListener {
      override fun selectCamera() {
        try {
          val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
          // The target file is named from the current time and kept on PickPhotoUtil, because the
          // 600 result branch reads it back from there.
          PickPhotoUtil.imagePath = FileUtils.getDiskCacheDir(context, System.currentTimeMillis().toString() + ".jpg")
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context!!, activity?.packageName!! + ".fileProvider", PickPhotoUtil.imagePath))
          } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PickPhotoUtil.imagePath))
          }
          startActivityForResult(intent, 600)
        } catch (e: Exception) {
          // Any exception while building or starting the intent, including a missing camera app,
          // ends up in this same permission message.
          ToastUtil.showToast("暂无权限做此操作，请在应用管理中打开权限")
        }
      }

      override fun selectPhoto() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, 603)
      }

      override fun onCancel() {
      }
    })
    dialog.show()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    phoneLookup?.unsubscribe()
  }

  //相机/相册权限结果交给选择框
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Only the most recent dialog receives the result; if no dialog was ever shown, it is dropped.
    photoDialog?.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  @RequiresApi(Build.VERSION_CODES.KITKAT)
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed picks are ignored without any message.
    if (resultCode == Activity.RESULT_OK)
      when (requestCode) {

        600 -> {
          val url = PickPhotoUtil.imagePath
          // The camera has already written the picture to imagePath, so that same file is saved as
          // the ID bitmap and sent for OCR.
          ZipBitmapUtil.saveIDBitmap(url?.absolutePath)
          showProgressDialog("正在识别您的身份证信息...")
          presenter.getOcrUserInfo(File(PickPhotoUtil.imagePath?.absolutePath))
        }
        603 -> {
          // The picked image is decoded and written again as a JPEG into a new cache file, so OCR
          // always receives a JPEG file.
          val path = FileUtils.getImagePathFromUri(context, data!!.data)
          val bitmapPath = FileUtils.getDiskCacheDir(context, System.currentTimeMillis().toString() + ".jpg")
          val mBitmap = BitmapUtil.decodeFile(path, 0)
          // If storage permission is not yet granted, the request goes out under code 100 and this
          // pick is abandoned with a toast, so the user has to pick the image again.
          if (PermissionUtils.checkAndApplyfPermissionActivity(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)) {
            if (mBitmap != null) {
              BitmapUtil.saveImage(mBitmap, bitmapPath.absolutePath, Bitmap.CompressFormat.JPEG)
              ZipBitmapUtil.saveIDBitmap(bitmapPath.absolutePath)
              showProgressDialog("正在识别您的身份证信息...")
              presenter.getOcrUserInfo(File(bitmapPath.absolutePath))
            } else {
              ToastUtil.showToast("图片选择失败，请给予相应的权限")
            }
          } else {
            ToastUtil.showToast("图片选择失败，请给予相应的权限")
          }
        }
      }
  }

  // Setting an 18-character idNum fires the ID watcher and starts a phone lookup; the values are
  // also stored so initClick restores them the next time the view is built.
  override fun successIDData(data: IDCardData?) {
    hideProgressDialog()
    face_et_name.setText(data!!.name)
    face_et_id.setText(data.idNum)
    SPUtils.put("sp_user_name",  data.name)
    SPUtils.put("id", data.idNum)
  }

  // Hides the progress dialog and shows no message, leaving the fields as they were.
  override fun errorIDData() {
    hideProgressDialog()
  }

  // Hides the progress dialog and shows the presenter's message as a centred toast.
  override fun onFailure(msg: String?) {
    hideProgressDialog()
    ToastUtil.showCenterToast(msg)
  }


}
