/*
 * Shows a shared article as a card whose thumbnail, title and summary come from a
 * ShareArticleGraphic attachment. bindContentView stores the attachment in a field. A tap on the
 * item reads the link from that field and opens the host app's common web activity on the
 * article's URL.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.ShareArticleGraphic;

public class ShareArticleGraphicHolder extends MsgViewHolderBase {

    private ShareArticleGraphic attachment;
    private ImageView ivImg;
    private TextView tvTitle, tvContent;

    public ShareArticleGraphicHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.share_article_graphic_holder;
    }

    @Override
    public void inflateContentView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        ivImg = findViewById(R.id.iv_icon_img);
    }

    @Override
    public void bindContentView() {
        // Kept in a field because startAc reads its link URL later, when the item is tapped.
        attachment = (ShareArticleGraphic) message.getAttachment();
        tvContent.setText(attachment.getContent());
        tvTitle.setText(attachment.getTitle());
        // Glide loads the thumbnail into the icon view and shows icon_mes_article when the load
        // fails.
        Glide.with(context).load(attachment.getThumbnail()).error(R.drawable.icon_mes_article).into(ivImg);
    }

    @Override
    public void onItemClick() {
        // Replaces the base item-click handling instead of calling super.
        startAc();
    }

    /**
     * 跳转h5
     */
    private void startAc() {
        // The web screen loads the article's link, passed as "url".
        String packageName = "com.example.lanct_unicom_health";
        String activityName = "com.example.lanct_unicom_health.ui.web.CommonWebViewActivity";
        ComponentName componentName = new ComponentName(packageName, activityName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("url", attachment.getLinkUrl());
        // startActivity throws ActivityNotFoundException if the named class is not present in the
        // installed app.
        context.startActivity(intent);
    }

}
