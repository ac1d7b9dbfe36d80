/*
 * Holds a position string taken from its factory arguments and shows a layout with a vertical list
 * and a confirm button. It also subscribes to the default EventBus for String events on the main
 * thread. Registration happens in onCreate and is undone in onDestroy, so the subscription lasts
 * for the whole fragment instance, not just while its view exists.
 */
package com.netease.nim.uikit.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.example.lanct_unicom_health.adapter.AlvovanSeverAdapter;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlvovanPriceFragment extends Fragment {

    private RecyclerView recyclerView;
    private AlvovanSeverAdapter adapter;
    private Button btn_confirm;
    /**
     * Starts as "0" and is replaced in onCreate by the "position" argument; Bundle.getString
     * returns null for a missing key, so it can be null after onCreate if arguments lack that key.
     */
    private String mPosition = "0";
    /**
     * Puts the position into the argument bundle rather than a constructor parameter, so it
     * survives when the system recreates the fragment through its no-argument constructor.
     */
    public static Fragment getInstance(String position) {
        AlvovanPriceFragment fragment = new AlvovanPriceFragment();
        Bundle args = new Bundle();
        args.putString("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getString("position");
        }
        // EventBus rejects a subscriber class with no @Subscribe method, so registering here
        // depends on the Event method below.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    public int getLayout() {
        return R.layout.alvovan_price_fragment_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.price_recycler_view);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, an enclosing scroll container handles scrolling instead of
        // the list; fixed size is off so the list's own size can follow its content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void finishAc() {
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister only runs for an instance that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any String posted to the default bus while this fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String tag) {
    }
}
