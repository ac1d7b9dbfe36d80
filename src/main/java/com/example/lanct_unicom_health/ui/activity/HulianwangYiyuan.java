/*
 * Shows a searchable list of hospitals loaded from the network. The first load, every text change,
 * a keyboard search and a pull to refresh all call initData with the current key in mkey. initData
 * cancels the request in flight, runs the new one on an IO thread and handles the reply on the
 * main thread. A non-empty list fills the adapter and shows the list; an empty one shows the empty
 * view; a non-zero code shows the server message.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.ListListAdapter;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HospitalItemBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.KeyBean;
import com.example.lib_network.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Subscriber;
import rx.Subscription;

public class HulianwangYiyuan extends Activity {
    private ImageView iv_icon_clear;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText mEditText;
    /**
     * The current search key, kept in step with the text box by the watcher; it starts empty, so
     * the first load sends an empty key.
     */
    private String mkey = "";
    private ListListAdapter mAdapter;
    private ImageView mIvBack;
    private RelativeLayout rl_empty_view;
    /**
     * The request in flight; a newer search or leaving the screen cancels it, so only the reply
     * for the latest key is shown.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hulianwang);
        // The status bar is made transparent from Lollipop on, and the layout is drawn behind it
        // on all versions.
        chenjing();
        // The views and adapter must exist before initData, because its reply handler writes to
        // them.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    private void chenjing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initView() {
        //数据为空显示的控件
        rl_empty_view = findViewById(R.id.rl_empty_view);
        iv_icon_clear = findViewById(R.id.iv_icon_clear);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator stops after the fixed 1000 ms delay in finishRefresh,
                // whether or not the reply has arrived.
                initData();
                finishRefresh();
            }
        });
        recyclerView = findViewById(R.id.rv_yiyuan);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清除输入框输入的内容
        iv_icon_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which sets an empty key and
                // reloads the list.
                mEditText.setText("");
                mkey = "";
            }
        });
        initRv();
        initEt();

    }

    //点击键盘上的搜索
    private void initEt() {
        mEditText = findViewById(R.id.et_input);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action reloads with the typed text; returning false leaves the event
                // unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mkey = mEditText.getText().toString();
                    initData();
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request; while typing, each one cancels the one before,
                // so only the last key's reply is shown.
                mkey = s.toString();
                // The clear icon is shown only while there is text to clear.
                if (!TextUtils.isEmpty(mkey)) {
                    iv_icon_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_icon_clear.setVisibility(View.GONE);
                }
                initData();
            }
        });
    }

    private void finishRefresh() {
        if (null != refreshLayout) {
            // The delay keeps the indicator visible for 1000 ms before it closes.
            refreshLayout.finishRefresh(1000);
        }
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ListListAdapter();
        //设置适配器
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Sends the current key together with 200; RxSchedulersUtils.io_main moves the call off
        // the main thread and brings the reply back to it.
        mSubscription = Network.getInstance().hospitalConfig("https://api.hospital.example/patient-api/hospital/listConfig", new KeyBean(mkey, 200))
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new Subscriber<HttpResult<HospitalItemBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and the user is told; the last shown list or empty
                        // view stays.
                        e.printStackTrace();
                        ToastUtil.showToast("网络连接失败，请检查网络");
                    }

                    @Override
                    public void onNext(HttpResult<HospitalItemBean> result) {
                        // A code of 0 means the data can be read; any other code only shows the
                        // server message and leaves the screen as it was.
                        if (result.getCode() == 0) {
                            if (result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                                mAdapter.setData(result.getData().getList());
                                mAdapter.notifyDataSetChanged();
                                rl_empty_view.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Raises the list's refresh layout above the empty view in their
                                // shared parent; the empty branch below raises the empty view
                                // instead.
                                refreshLayout.bringToFront();

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                rl_empty_view.bringToFront();
                                rl_empty_view.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }
                });
    }
}
