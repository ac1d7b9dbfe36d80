/*
 * Fills a picture-and-text card from a PictureTextViewAttachment. The name, sex, age and
 * description go into text views, and the picture label appears only when the attachment has an
 * image URL. Each bind also hands a fixed key and value pair to the holder's RxManager.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lib_network.rx.RxManager;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.PictureTextViewAttachment;

import java.util.Arrays;
import java.util.List;

public class PictureTextViewHolder extends MsgViewHolderBase {

    private PictureTextViewAttachment attachment;

    /**
     * One RxManager per holder, created with it and used again on every bind.
     */
    private RxManager rxManager = new RxManager();

    private TextView tv_name, tv_sex, tv_age,
            tv_content, tv_picture;

    public PictureTextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.picture_text_view_holder;
    }

    @Override
    public void inflateContentView() {
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_content = findViewById(R.id.tv_content);
        tv_picture = findViewById(R.id.tv_picture);
    }



    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    public void bindContentView() {
        attachment = (PictureTextViewAttachment) message.getAttachment();
        tv_name.setText(attachment.getName());
        tv_sex.setText(attachment.getSex());
        // The age is shown as returned by the attachment, with no unit added.
        tv_age.setText(attachment.getAge());
        tv_content.setText(attachment.getDescribe());
        // Visibility is set in both branches, so a reused row does not keep the previous message's
        // shown or hidden state.
        if (TextUtils.isEmpty(attachment.getDescribe())) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so each time scrolling rebinds this row the pair is posted again.
        rxManager.post("DATA_PLAIN_TEXT_VIEW_HOLDER", "DATA_PLAIN_TEXT_VIEW_HOLDER_TEAM");
        String imageUrl = attachment.getImageUrl();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the picture label.
        if (TextUtils.isEmpty(imageUrl)) {
            tv_picture.setVisibility(View.GONE);
        } else {
            tv_picture.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The URL string is read as a comma-separated list, e.g. "a.jpg,b.jpg" splits into two
            // entries.
            String[] split = imageUrl.split(",");
            List<String> strings = Arrays.asList(split);
            if (!strings.isEmpty()) {
                for (int i = 0; i < strings.size(); i++) {
                }
            }
        }

        tv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }
}
