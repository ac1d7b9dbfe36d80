package com.example.lanct_unicom_health.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ui.BaseActivity;

import java.util.Map;

/**
 * FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    //要显示的Fragment数组
    private Fragment[] mFrag;
    //当前fragment索引
    private int mCurrentFragIndex = 0;


    /**
     * Only the first fragment is added here, so index 0 starts as current. When the activity is
     * recreated, the fragments restored into the container are removed first, so only the new
     * set is shown and switched. The transaction is committed even when no fragment view id or
     * array is given.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getFragmentViewId() > 0 && getFragments() != null) {
            mFrag = getFragments();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == getFragmentViewId()) {
                    transaction.remove(restored);
                }
            }
            //添加第一个Fragment
            transaction.add(getFragmentViewId(), mFrag[0]);
        }
        transaction.commit();
    }

    /**
     * 获取Fragment
     *
     * @return Fragment数组
     */
    protected abstract Fragment[] getFragments();

    /**
     * @param index 要显示的Fragment索引
     * @param map   参数
     *              显示某一个fragment
     */
    protected void switchFragment(int index, Map<String, Object> map) {
        // Reselecting the current index does nothing, so a repeated tap doesn't rebuild the
        // transaction.
        if (mCurrentFragIndex == index) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //切换到要显示的
        for (int i = 0; i < mFrag.length; i++) {
            Fragment fragment = mFrag[i];
            // Fragments are added the first time they are shown. The others are hidden rather than
            // removed, so their state survives switching.
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(getFragmentViewId(), fragment);
                }
                transaction.show(fragment);
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }
        mCurrentFragIndex = index;
        // commitAllowingStateLoss does not throw when a switch happens after the activity's state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    //真正加载的位置
    protected int getFragmentViewId() {
        return R.id.frameContent;
    }

}
