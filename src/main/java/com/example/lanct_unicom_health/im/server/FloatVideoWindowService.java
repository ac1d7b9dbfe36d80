/*
 * Keeps a small draggable overlay window on screen during a call, showing either the remote video
 * or a running call timer. onCreate adds the window, finds its views and registers with EventBus;
 * onDestroy stops the timer, removes the window, unregisters and detaches the remote renderer.
 * Clients bind, reach the instance through MyBinder and call initSurface with a FloatVideoBean to
 * choose video or audio mode, then may call switch_video_to_audio later. Drags move the window by
 * changing the shared wmParams, while a near-still tap posts a FloatVideoBean with code 2 on
 * EventBus.
 */
package com.example.lanct_unicom_health.im.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.example.lanct_unicom_health.R;
import com.netease.nim.avchatkit.FloatVideoBean;
import com.netease.nim.avchatkit.constant.CallStateEnum;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatVideoWindowService extends Service {

    private static final String TAG = "FloatVideoWindowService";
    private View mFloatingLayout;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private LayoutInflater inflater;

    private LinearLayout smallSizePreviewLayout;
    private ImageView smallSizePreviewCoverImg;

    private String account;
    private SessionTypeEnum mSessionTypeEnum;

    /**
     * Each bind gets a new MyBinder, through which an in-process client reaches this instance to
     * call initSurface and the other public methods.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * initWindow must run before initFloating, because initFloating looks up views inside the
     * layout that initWindow inflates and adds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //获取WindowManager
        initWindow();
        initFloating();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Passing a null renderer for the account saved by the last initSurface unbinds the remote
     * video from the small renderer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (time != null) time.stop();
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
        }
        EventBus.getDefault().unregister(this);
        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
    }

    //获取屏幕宽度距离右边的位置
    private void initWindow() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWindowParams();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        Log.v(TAG, "screenWidth=" + screenWidth);
        int screenWidth_dip2px = ScreenUtil.dip2px(30f);
        Log.v(TAG, "screenWidth_dip2px=" + screenWidth_dip2px);
        wmParams.x = screenWidth - 3 * screenWidth_dip2px;
        wmParams.y = 180;
        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.alert_float_video_layout, null);
        mWindowManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * Also assigns wmParams itself, besides returning it. Overlay types need the
     * draw-over-other-apps permission; TYPE_APPLICATION_OVERLAY is used from API 26, when the
     * older type stopped being allowed. NOT_FOCUSABLE plus NOT_TOUCH_MODAL lets keys and outside
     * touches reach the app underneath.
     */
    private WindowManager.LayoutParams getWindowParams() {
        wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//需要使用WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.TRANSLUCENT;

        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    /**
     * fl_video and fl_audio are switched between by call mode; time is the audio-mode timer;
     * smallRender is created lazily and reused across video setups.
     */
    private RelativeLayout fl_audio;
    private FrameLayout fl_video;
    private Chronometer time;
    private AVChatSurfaceViewRenderer smallRender;

    private void initFloating() {
        smallSizePreviewLayout = mFloatingLayout.findViewById(R.id.small_size_preview);
        smallSizePreviewCoverImg = mFloatingLayout.findViewById(R.id.smallSizePreviewCoverImg);
        fl_audio = mFloatingLayout.findViewById(R.id.fl_audio);
        fl_video = mFloatingLayout.findViewById(R.id.fl_video);
        time = mFloatingLayout.findViewById(R.id.avchat_video_timeaaa);
        // The listener sits on the whole layout, so a drag or tap anywhere in the window is
        // handled.
        mFloatingLayout.setOnTouchListener(new FloatingListener());
    }

    /**
     * The session type comes from the last initSurface; listeners subscribed elsewhere act on code
     * 2.
     */
    private void BackToAVActivity() {
        FloatVideoBean floatVideoBean = new FloatVideoBean();
        floatVideoBean.setCode(2);
        floatVideoBean.setmSessionTypeEnum(mSessionTypeEnum);
        EventBus.getDefault().post(floatVideoBean);
    }

    /**
     * A null bean is ignored. Video mode shows the video container and binds the remote stream of
     * the given account to the reused small renderer. Any other state shows the audio container
     * and starts the Chronometer from base, which is read on the elapsedRealtime clock.
     */
    public void initSurface(FloatVideoBean floatVideoBean, long base) {
        if (floatVideoBean == null) return;
        account = floatVideoBean.getAccount();
        mSessionTypeEnum = floatVideoBean.getmSessionTypeEnum();

        if (floatVideoBean.getCallStateEnum() == CallStateEnum.VIDEO) {
            // 初始化小窗
            fl_video.setVisibility(View.VISIBLE);
            fl_audio.setVisibility(View.GONE);

            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);

            if (smallRender == null) {
                smallRender = new AVChatSurfaceViewRenderer(getApplicationContext());
            }
            AVChatManager.getInstance().setupRemoteVideoRender(account, smallRender, false, 2);
            addIntoSmallSizePreviewLayout(smallRender);
        } else {
            fl_video.setVisibility(View.GONE);
            fl_audio.setVisibility(View.VISIBLE);
            time.setBase(base);
            time.start();
        }
    }

    /**
     * A View can have only one parent, and addView throws if the surface is still attached
     * elsewhere, so it is detached first. The media-overlay z-order makes the surface draw above
     * the window's other surfaces.
     */
    private void addIntoSmallSizePreviewLayout(SurfaceView surfaceView) {
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        smallSizePreviewLayout.addView(surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Shows the cover image when true and removes it from layout (GONE) when false.
     */
    public void setsmallSizePreviewCoverImgViewVISIBLE(boolean isVideo) {
        if (smallSizePreviewCoverImg != null)
            smallSizePreviewCoverImg.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the 1000 ms delayed switch runs on
     * that thread. smallRender is cleared only if it was attached, so a later video initSurface
     * creates a fresh renderer.
     */
    public void switch_video_to_audio(long base) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (smallRender.getParent() != null) {
                    ((ViewGroup) smallRender.getParent()).removeView(smallRender);
                    smallRender = null;
                }
                fl_video.setVisibility(View.GONE);
                fl_audio.setVisibility(View.VISIBLE);
                time.setBase(base);
                time.start();
            }
        }, 1000);

    }

    /**
     * DOWN records the finger position twice: as a moving reference and as a fixed origin. Each
     * MOVE adds the change since the last event and resets the reference, so (500,800) to
     * (520,790) moves the window by +20, −10. On UP, the larger axis distance from the origin
     * decides: lifting at (503,797) gives max(3,3)=3 ≤ 5, which counts as a tap. Returning true
     * consumes DOWN so that MOVE and UP keep arriving.
     */
    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();

                    // 手指按下屏幕时由MotionEvent记录的X值
                    mTouchStartX_d = (int) event.getRawX();
                    // 手指按下屏幕时由MotionEvent记录的Y值
                    mTouchStartY_d = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);

                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    //移动不超过5视为点击，返回通话界面
                    if (Math.max(Math.abs(mTouchStartX_d - (int) event.getRawX()), Math.abs(mTouchStartY_d - (int) event.getRawY())) <= 5) {
                        BackToAVActivity();
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * The start fields move with each drag step, while the _d fields keep the DOWN point for the
     * tap test.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    private int mTouchStartX_d;
    private int mTouchStartY_d;

    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String obj) {
    }
}
