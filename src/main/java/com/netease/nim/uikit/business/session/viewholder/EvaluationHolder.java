/*
 * Shows a three-choice rating card for an EvaluationAttachment and turns it into a submitted card
 * once the user rates and taps submit. The chosen score lives in submitIndex, which setImgAndTv
 * sets on bind from the stored submit type and again on each option tap; "-1" means nothing is
 * chosen. Submitting edits the attachment in place, deletes the original message locally and from
 * the adapter, and saves a new local message with the same session, extension and time. Once the
 * attachment is marked submitted, taps are ignored and the submit button is hidden.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib_network.util.DeviceUtil;
import com.example.lib_network.util.NoFastClickUtils;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.im.extension.EvaluationAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class EvaluationHolder extends MsgViewHolderBase implements View.OnClickListener {

    private TextView submit,title,tvOne,tvTwo,tvThr;
    private LinearLayout llOne,llTwo,llThr,llBottom;
    private ImageView ivOne,ivTwo,ivThr;
    private View line;
    private EvaluationAttachment evaluationAttachment;
    private String submitIndex="-1";//-1 未评分

    public EvaluationHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.evaluation_layout;
    }

    @Override
    public void inflateContentView() {
        llBottom = findViewById(R.id.ll_bottom);
        line =  findViewById(R.id.line);
        llOne = findViewById(R.id.ll_one);
        llTwo = findViewById(R.id.ll_two);
        llThr = findViewById(R.id.ll_thr);
        tvOne = findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThr = findViewById(R.id.tv_thr);
        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        ivThr = findViewById(R.id.iv_thr);
        submit = findViewById(R.id.tv_submit);
        title = findViewById(R.id.tv_title);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindContentView() {
        evaluationAttachment = (EvaluationAttachment)message.getAttachment();
        // The holder itself handles all four clicks and tells them apart by view id in onClick.
        llOne.setOnClickListener(this);
        llTwo.setOnClickListener(this);
        llThr.setOnClickListener(this);
        submit.setOnClickListener(this);
        if(!TextUtils.isEmpty(evaluationAttachment.getTitle())){
            title.setText(evaluationAttachment.getTitle());
        }else {
            title.setText(R.string.string_evaluation_end);
        }

        if(!TextUtils.isEmpty(evaluationAttachment.getSubmitType())){
            // Binding reapplies the stored choice, which also overwrites submitIndex, so a
            // recycled holder does not carry over another message's choice. Integer.parseInt
            // throws NumberFormatException if the stored type is not a number.
            setImgAndTv(Integer.parseInt(evaluationAttachment.getSubmitType()));
        }else {
            setImgAndTv(-1);
        }
        // getSubmit returns a Boolean, so the null check comes first, and null counts as not
        // submitted.
        if(evaluationAttachment.getSubmit()!=null&&evaluationAttachment.getSubmit()){
            submit.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
        }else {
            submit.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // Prescription-session messages get a 100dp bottom margin, others none. The cast needs
        // llBottom's parent to be a FrameLayout.
        boolean prescription = message.getRemoteExtension() != null && "MY_PRESCRIPTION".equals(message.getRemoteExtension().get("IM_MESSAGE_TYPE"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llBottom.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, prescription ? DeviceUtil.dp2px(llOne.getContext(), 100) : 0);
        llBottom.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A submitted card ignores every tap, including option taps.
        if(evaluationAttachment.getSubmit()!=null&&evaluationAttachment.getSubmit()){
            return;
        }
        if(id==R.id.ll_one){
            setImgAndTv(3);
        }else if(id==R.id.ll_two){
            setImgAndTv(2);
        }else if(id==R.id.ll_thr){
            setImgAndTv(1);
        }else if(id==R.id.tv_submit){
            // Without a choice (still "-1"), submit does nothing.
            if("-1".equals(submitIndex))return;
            // Fast repeated taps on submit are dropped, so one tap makes at most one submission.
            if(!NoFastClickUtils.isFastClick()){
                submitEvaluation();
            }
        }
    }

    private void submitEvaluation(){
        changMsg();
    }

    private void setImgAndTv(int index){
        // The choice is stored as a string, so 2 becomes "2", which matches the attachment's
        // submit type.
        submitIndex = index+"";
        tvOne.setTextColor(Color.parseColor("#b3b3b3"));
        tvTwo.setTextColor(Color.parseColor("#b3b3b3"));
        tvThr.setTextColor(Color.parseColor("#b3b3b3"));
        // The chosen row (3 ll_one, 2 ll_two, 1 ll_thr) shows in blue, and submit turns solid.
        TextView chosen = index == 3 ? tvOne : index == 2 ? tvTwo : index == 1 ? tvThr : null;
        if (chosen != null) chosen.setTextColor(Color.parseColor("#0a95ff"));
        // With no choice, submit uses "#800a95ff", the same blue at alpha 0x80, about half
        // opacity.
        submit.setTextColor(Color.parseColor(chosen == null ? "#800a95ff" : "#0a95ff"));
    }


    private void changMsg(){
        // The attachment is changed in place and then reused as the new message's attachment, so
        // the saved message carries the title, score and submitted flag.
        evaluationAttachment.setTitle("您的评价已成功提交");
        evaluationAttachment.setSubmitType(submitIndex);
        evaluationAttachment.setSubmit(true);
        IMMessage evaluationMsg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), "评价消息", evaluationAttachment);
        evaluationMsg.setRemoteExtension(message.getRemoteExtension());
        evaluationMsg.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        // The replacement message does not add to the session's unread count.
        config.enableUnreadCount = false;
        evaluationMsg.setConfig(config);

        // The original is deleted from history and from the adapter before the replacement is
        // saved.
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        getMsgAdapter().deleteItem(message, false);
        getMsgAdapter().notifyDataSetChanged();
        // The replacement is saved locally only, not sent, with the original message's time so it
        // sorts where the old card was.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(evaluationMsg, true, message.getTime());
    }

    /**
     * Works like changMsg, except that the original message is marked success and the replacement
     * is sent through the message service instead of only being saved locally, with no
     * unread-count config.
     */
    private void changMsgAndSend(){
        evaluationAttachment.setTitle("您的评价已成功提交");
        evaluationAttachment.setSubmitType(submitIndex);
        evaluationAttachment.setSubmit(true);
        message.setStatus(MsgStatusEnum.success);
        IMMessage evaluationMsg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), "评价消息", evaluationAttachment);
        evaluationMsg.setRemoteExtension(message.getRemoteExtension());
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        getMsgAdapter().deleteItem(message, false);
        getMsgAdapter().notifyDataSetChanged();
        NIMClient.getService(MsgService.class).sendMessage(evaluationMsg,true);
    }
}
