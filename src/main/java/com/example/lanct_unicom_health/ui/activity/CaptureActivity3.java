/*
 * Takes a face photo from the front camera and sends it for face-ID checking, then logs the user
 * in. The camera opens and starts its preview when the surface is created. A tap plays the scan
 * animation and calls capture two seconds later. Capture focuses, then turns one preview frame
 * into a rotated JPEG file and passes it to the presenter before freeing the camera. The presenter
 * replies through successIDData or errorIDData. A reply with a mobile number stores the user
 * fields and logs in to the IM kit; a reply without one opens the phone screen for request 10000,
 * whose result goes through getToLogin.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.bean.FaceIdResp;
import com.example.lib_network.mvp.Face.FaceIDContact;
import com.example.lib_network.mvp.Face.FaceIDPresenter;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.PermissionUtils;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.example.lib_network.util.ZipBitmapUtil;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.im.ImCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 取消扫描重新适配（扫描并直接发送）
 */
public class CaptureActivity3 extends BaseActivity implements FaceIDContact.View {

    /**
     * Passed to setPreviewDisplay in initCamera, so the preview can only start once this surface
     * exists.
     */
    SurfaceHolder surfaceHolder;
    /**
     * Shared by the surface callbacks, capture and the frame callback; null means not opened or
     * already released, and every user checks for null first.
     */
    Camera camera;
    SurfaceView sView;
    /**
     * Display size in pixels, read once in onCreate and used for both the preview size and the
     * picture size.
     */
    int screenWidth, screenHeight;
    /**
     * True once initCamera has opened the camera and run its setup. surfaceDestroyed releases the
     * camera and resets it, so the next surfaceCreated opens the camera and runs the setup again.
     */
    boolean isPreview = false;
    /**
     * Results come back to successIDData or errorIDData, because setVM registers this activity as
     * the view.
     */
    private FaceIDPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FaceIDPresenter();
        presenter.setVM(this);

        setContentView(R.layout.activity_capture2);

        //取得窗口属性
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        //窗口的宽度
        screenWidth = dm.widthPixels;
        //窗口高度
        screenHeight = dm.heightPixels;
        //获取读写存储器权限
        setImmersionBarColor(false);
        // Storage access is asked for up front with request code 100; the frame callback checks it
        // again before writing the photo.
        String[] needKeys = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtils.checkAndApplyfPermissionActivity(activity, needKeys, 100);
        sView = findViewById(R.id.scanner_view);
        surfaceHolder = sView.getHolder();
        // Ties the camera's life to the surface: it is opened when the surface appears and freed
        // when it goes away, for example when the app goes to the background.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                initCamera();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                    stopPreviewAndFreeCamera();
                    isPreview = false;

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

        });
        initIv();

        // Either event name closes this screen, so other screens can dismiss it once a login
        // finishes.
        rxManager.on("from_login_finish", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });
        rxManager.on("FROM_LOGIN_FINISH_CAREM", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });

    }

    /**
     * Each tap posts its own delayed capture, so two quick taps give two autofocus calls. The
     * Handler is made on the main thread, so capture runs there too.
     */
    private void initIv() {
        ImageView ivShibie = findViewById(R.id.shibie);
        ivShibie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivShibie.setImageResource(R.mipmap.btn_p);
                startScanAnimation();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        capture();
                    }
                }, 2000);
            }
        });
    }

    //透明扫描动画
    private void startScanAnimation() {
        LottieAnimationView animationView = findViewById(R.id.animation_view);
        animationView.playAnimation();
        LottieAnimationView animationView1 = findViewById(R.id.animation_view1);
        animationView1.setVisibility(View.GONE);
        ImageView ivShao = findViewById(R.id.iv_shao);
        RelativeLayout rl = findViewById(R.id.rl);
        // The scan line slides from the top of rl to its full height. For example, with rl 800 px
        // tall it moves 0 to 800 in 1000 ms, and repeat count 1 makes it run twice, about 2000 ms,
        // which matches the capture delay.
        int rlHeight = rl.getHeight();
        Animation animation = new TranslateAnimation(0, 0,
                0, rlHeight);
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.RESTART);
        ivShao.startAnimation(animation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera here as well, in case surfaceDestroyed has not run; calling it again
        // after release does nothing because the field is then null.
        stopPreviewAndFreeCamera();
    }

    //防止内存泄露stopPreviewAndFreeCamera
    private void stopPreviewAndFreeCamera() {
        if (camera != null) {
            //调用Camera的stopPreview()方法停止预览。接着再调用setPreviewCallback(null)去除预览帧的回调,最后调用release()释放Camera。记住把camera赋值为null。
            camera.stopPreview();
            // The frame callback is cleared before release, so no frame arrives at a camera that
            // is being freed.
            camera.setPreviewCallback(null);
            //Call release() to release the camera for use by other applications.
            camera.release();
            // Setting null marks the camera as released for capture, the surface callback and
            // later calls to this method.
            camera = null;
        }
    }

    private void initCamera() {
        if (!isPreview) {
            // Opens the front camera. The preview is turned 90 degrees for portrait display. A busy
            // or missing camera leaves camera null, so the setup below and capture are skipped.
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                camera.setDisplayOrientation(90);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }

        if (camera != null && !isPreview) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                //这边是预览的分辨率（注意：不能使用预览出的数量设置），因为保存出来的图像的最终尺寸即使再设置大，也是以这个预览的分辨率为准
                parameters.setPreviewSize(screenWidth, screenHeight);
                //预览帧率 最小4，最大10（单位为千分之一帧每秒）
                parameters.setPreviewFpsRange(4000, 10000);
                //输出的图片格式
                parameters.setPictureFormat(ImageFormat.JPEG);
                //设置照片质量 1~100
                parameters.set("jpeg-quality", 85);
                //这边是保存的图片最终尺寸
                parameters.setPictureSize(screenWidth, screenHeight);
                // Both open and setup errors are only logged, so a failed setup leaves a camera
                // with no preview.
                camera.setPreviewDisplay(surfaceHolder);// 通过surfaceView显示取景画面
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when setup threw, so the setup is not tried again until surfaceDestroyed
            // resets the flag.
            isPreview = true;
        }
    }

    /**
     * Only a successful focus installs the frame callback; on a failed focus nothing happens and
     * the user has to tap again.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                //获取当前帧的数据
                final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        try {
                            Camera.Size size = camera.getParameters().getPreviewSize();
                            //将拿到的帧数据转化为bitmap
                            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
                            String path = null;
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The whole frame is encoded as JPEG at quality 80 and then decoded
                            // back into a Bitmap, which turns the NV21 data into pixels.
                            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, stream);

                            Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                            // A 270 degree turn swaps width and height, for example 640x480
                            // becomes 480x640, giving an upright portrait image from the front
                            // camera.
                            bmp = rotate(bmp, 270);
                            //写入SD卡
                            if (PermissionUtils.checkAndApplyfPermissionActivity(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100)) {
                                // The timestamp suffix gives each capture its own file name.
                                File file = ZipBitmapUtil.saveMyBitmap("alvovan_bitmap" + System.currentTimeMillis(), bmp);
                                path = file.getAbsolutePath();
                            } else {
                                // The frame callback is removed, so the prompt comes once per tap
                                // and not on every frame.
                                camera.setPreviewCallback(null);
                                ToastUtil.showToast("请到设置里面给予储存权限");
                                return;
                            }
                            stream.close();
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                // Once the file is handed to the presenter the camera is freed,
                                // which also stops further frames from arriving.
                                presenter.getValidate(file);
                                closeCamera();
                            }

                        } catch (Exception ex) {
                            // An exception leaves the frame callback installed, so the next frame
                            // tries the whole conversion again.
                            Log.e("Camera PreviewFrame", "Error:" + ex.getMessage());
                        }
                    }
                };
                //添加Camera预览事件监听
                camera.setPreviewCallback(previewCallback);
            }


        }
    };

    /**
     * Does nothing when the camera is null, for example after it was freed or failed to open.
     */
    public void capture() {
        if (camera != null) {
            // 手动聚焦，聚焦后再取预览帧
            camera.autoFocus(autoFocusCallback);
        }
    }

    private void closeCamera() {
        stopPreviewAndFreeCamera();
    }


    /**
     * The rotation uses a matrix about the origin; createBitmap moves the result into view and
     * filters it, returning a new bitmap.
     */
    public Bitmap rotate(Bitmap b, float degrees) {
        // 旋转图片 动作
        Matrix m = new Matrix();
        m.postRotate(degrees);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), m, true);
        return b;
    }


    @Override
    public void successIDData(@Nullable FaceIdResp result) {
        // With no reply or no mobile number, the phone screen opens for result 10000, and the
        // faceId is passed along when a reply exists.
        if (result == null || TextUtils.isEmpty(result.getMobile())) {
            Intent intent = new Intent(CaptureActivity3.this, AlvovanPhoneSeverActivity.class);
            if (result != null) intent.putExtra("faceId", result.getFaceId());
            startActivityForResult(intent, 10000);
            return;
        }

        SPUtils.put("sp_user_name", result.getName());
        // pay_id holds the id as a string, while user_id holds the Gson JSON form of the same id.
        SPUtils.put("pay_id", result.getId() + "");
        SPUtils.put("user_id", new Gson().toJson(result.getId()));
        SPUtils.put("acctoken", result.getAccountPassword());
        SPUtils.put("accid", result.getAccountNo());


        SPUtils.put("token", result.getToken());
        SPUtils.put("user_phone", result.getMobile());

        // Must come after the puts above, because startNimUIKit reads accid and acctoken back from
        // SPUtils.
        startNimUIKit();


    }

    @Override
    public void errorIDData(@NonNull String result) {
        // On failure the token is cleared, then the camera is released and the screen closes.
        SPUtils.put("token", "");
        ToastUtil.showToast(result);
        closeCamera();
        this.finish();
    }

    //ne登录
    private void startNimUIKit() {
        // The credentials come from SPUtils, so both callers store accid and acctoken before
        // calling this.
        LoginInfo info = new LoginInfo(SPUtils.getString("accid"), SPUtils.getString("acctoken"));
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                //sdk登录
                ImCache.setAccount(SPUtils.getString("accid"));
                ToastUtil.showCenterToast("登录成功");
                OpenActivityUtils.INSTANCE.startMainAc(CaptureActivity3.this);
                EventBus.getDefault().post("from_login_finish");

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10000 with data logs in, using the user JSON under USER_UPDATE_PHONE. Any
        // other result, including a cancel, clears the token and closes the camera.
        if (requestCode == 10000 && data != null) {
            // The phone screen returns the user as a JSON string, which Gson maps back to the same
            // response type the presenter uses.
            FaceIdResp userRespons = new Gson().fromJson(data.getStringExtra("USER_UPDATE_PHONE"), FaceIdResp.class);
            getToLogin(userRespons);
        } else {
            SPUtils.put("token", "");
            closeCamera();
        }
    }

    /**
     * Stores the same keys as successIDData except user_id, then runs the same IM login.
     */
    private void getToLogin(FaceIdResp result) {
        SPUtils.put("token", result.getToken());
        SPUtils.put("user_phone", result.getMobile());
        SPUtils.put("sp_user_name", result.getName());
        SPUtils.put("pay_id", result.getId() + "");
        SPUtils.put("acctoken", result.getAccountPassword());
        SPUtils.put("accid", result.getAccountNo());
        startNimUIKit();
    }
}
