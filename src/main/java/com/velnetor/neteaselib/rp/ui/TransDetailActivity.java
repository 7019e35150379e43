/*
 * Shows the detail of one transfer order and lets the receiving side accept or return it. initData
 * reads the order id from the launch extras and fetches the detail behind a loading dialog, and
 * showTransState draws the icon and texts from the sender flag and the numeric state. The finish
 * button sends an accept request, while the clickable phrase in the return tip is tied to a span
 * built with this activity, and the confirm dialog from showRebackDialog sends the return request
 * on confirm. reportTransResult hands a TransResult to a static callback when one is set, and it
 * and showRebackDialog read transInfo, so that field must be set before either runs.
 */
package com.velnetor.neteaselib.rp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.fragment.ConfirmDialog;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.rp.bean.TransResult;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.TransInfo;
import com.velnetor.neteaselib.rp.callback.TransCallback;
import com.velnetor.neteaselib.rp.widget.ActionBarView;
import com.velnetor.neteaselib.rp.widget.ClickSpan;

/**
*  转账详情
*/
public class TransDetailActivity extends TransBaseActivity
            implements ConfirmDialog.Listener{
    private ImageView ivTransState;//转账状态图片
    private TextView transStateText;//转账状态文字
    private TextView moneyText;//金额
    private TextView tipText;//转账提示
    private TextView rebackTipText;//退还提示文字
    private TextView timeText;//转账时间
    private TextView collectTimeText;//收钱或退还时间
    private Button finishButton;//完成
    private LinearLayout confirmCollectLayout;//待确认收钱
    private ConfirmDialog rebackDialog;
    private String orderId;
    /**
     * Span built with this activity and attached to the return phrase in initListeners.
     */
    private ClickSpan rebackSpan = new RebackSpan(this);

    /**
     * Static, so one callback is shared by every instance of this screen; while null,
     * reportTransResult builds the result but delivers it nowhere.
     */
    private static TransCallback callback;

    /**
     * Package-private and never assigned in this class; reportTransResult and showRebackDialog
     * dereference it, so they must only run after it is assigned.
     */
    TransInfo transInfo;

    @Override
    public void initViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        transStateText = (TextView) findViewById(R.id.tv_trans_state);
        moneyText = (TextView) findViewById(R.id.tv_trans_money);
        tipText = (TextView) findViewById(R.id.tv_trans_tip);
        rebackTipText = (TextView) findViewById(R.id.tv_trans_reback_tip);
        timeText = (TextView) findViewById(R.id.tv_trans_time);
        collectTimeText = (TextView) findViewById(R.id.tv_collect_money_time);
        ivTransState = (ImageView) findViewById(R.id.iv_trans_state);
        finishButton = (Button) findViewById(R.id.btn_trans_finish);
        confirmCollectLayout = (LinearLayout) findViewById(R.id.ll_confirm_collect_money);
    }

    @Override
    protected void initData(Bundle extras) {
        // With null extras no order id is stored and no detail request is made, so later accept or
        // return requests would send a null orderId.
        if (null != extras){
            orderId = extras.getString("transferOrder");
            loadTransDetail(orderId);
        }
    }

    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
        finishButton.setOnClickListener(this);
        String rebackTip = getString(R.string.jrmf_reback_tip);
        SpannableString spanStr = new SpannableString(rebackTip);
        // The span runs from the phrase to the end of the string, so the resource must contain the
        // phrase and end with it; if indexOf returns -1 the span range is invalid for setSpan.
        int start = rebackTip.indexOf("立即退还");
        int end = rebackTip.length();
        spanStr.setSpan(rebackSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5b6a91)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rebackTipText.setText(spanStr);
        // Without LinkMovementMethod taps on the span never reach it; the transparent highlight
        // stops a colored block appearing while the phrase is pressed.
        rebackTipText.setMovementMethod(LinkMovementMethod.getInstance());
        rebackTipText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_trans_detail;
    }

    @Override
    public void onClick(int viewId) {
        // Receives view ids; the back icon closes the screen, and the finish button does not just
        // close but sends the accept request.
        if (viewId == R.id.iv_back) {
            finish();
        }else if (viewId == R.id.btn_trans_finish){
            confirmCollect();
        }
    }

    /**
     * 加载转账信息
     */
    private void loadTransDetail(String transOrder){
        //加载转账详情
        DialogManager.getInstance().showLoading(context, getString(R.string.loading));
        // The order id given here is the one read from the extras; LoadDetailCallback is given
        // this activity.
        PaymentApi.getTransDetail(context, appId, token, transOrder, new LoadDetailCallback(this));
    }

    /**
     * 上报转账结果
     * @param state 转账状态，"1"为已收钱，其他为已退还
     */
    final void reportTransResult(String state){
        TransResult rpResult = new TransResult();
        rpResult.setState(state);//转账状态
        rpResult.setMoney(transInfo.money);//转账金额
        rpResult.setTransferOrder(orderId);//转账唯一标识
        // State "1" yields "已收钱"; any other value, including null, yields "已退还", since
        // "1".equals(null) is false.
        rpResult.setStateText("1".equals(state) ? "已收钱" : "已退还");
        if (null != callback) callback.onTransResult(rpResult);
    }

    /**
     * 确认收钱
     */
    private void confirmCollect(){
        DialogManager.getInstance().showLoading(context, getString(R.string.loading));
        // Uses the stored orderId, so it only sends a meaningful request once initData has read
        // it.
        PaymentApi.acceptTransfer(context,appId,token,orderId,new ConfirmCollectCallback(this));
    }

    @Override
    public void onCancel() {
        // The null check covers a cancel arriving before showRebackDialog has stored the dialog.
        if (null != rebackDialog)
            rebackDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // Confirming in the return dialog starts the return request; the dialog itself is not
        // dismissed here.
        requestReback();
    }

    /**
     * 展示退还弹窗
     */
    final void showRebackDialog(){
        // The sender's name is formatted into the message resource, and this activity is passed as
        // the dialog's listener.
        rebackDialog = DialogManager.getInstance().showConfirmDialog(context,
                String.format(getString(R.string.jrmf_reback_dialog), transInfo.senderName),
                getString(R.string.jrmf_quit),
                getString(R.string.jrmf_confirm),
                this);
        // The class simple name is used as the fragment tag.
        rebackDialog.show(getSupportFragmentManager(),getClass().getSimpleName());
    }


    /**
     * 展示转账状态
     */
    void showTransState(TransInfo transInfo){
        // The sender side uses an else-if chain over states 0 to 3, each with its own icon; any
        // other state leaves every view unchanged. For example, a sender seeing state 3 gets the
        // fail icon and a fixed expired text.
        if(transInfo.isSender){
            if (transInfo.state == 0){//待收钱
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_wait));
                transStateText.setText(String.format(getString(R.string.jrmf_trans_wait),
                        StringUtils.formatName(transInfo.receiverName)));
                tipText.setText("一天内朋友未确认，将退还给你");
                moneyText.setText(transInfo.money);
                timeText.setText("转账时间:"+transInfo.transTime);
                // Pending has no finish time, so that line is hidden; the other states set its
                // text but rely on its default visibility.
                collectTimeText.setVisibility(View.GONE);
            }else if (transInfo.state == 1){ //已收钱
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_succ));
                transStateText.setText(String.format(getString(R.string.jrmf_trans_succ),
                        StringUtils.formatName(transInfo.receiverName)));
                moneyText.setText(transInfo.money);
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setText("收钱时间:"+transInfo.finishTime);
            }else if (transInfo.state == 2){ //已退还
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_reback));
                transStateText.setText(String.format(getString(R.string.jrmf_trans_raback),
                        StringUtils.formatName(transInfo.receiverName)));
                moneyText.setText(transInfo.money);
                tipText.setText("已退款到钱包");
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setText("退还时间:"+transInfo.finishTime);
            }else if (transInfo.state == 3){//已过期
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_fail));
                transStateText.setText("已退还（过期）)");
                moneyText.setText(transInfo.money);
                tipText.setText("已退款到钱包");
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setText("退还时间:"+transInfo.finishTime);
            }
        }else{
            // The receiver side uses separate if checks; since the states are exclusive, at most
            // one branch runs.
            if (transInfo.state == 0){//待收钱
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_wait));
                transStateText.setText("待确认收钱");
                moneyText.setText(transInfo.money);
                // Only a pending transfer seen by the receiver shows the confirm section.
                confirmCollectLayout.setVisibility(View.VISIBLE);
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setVisibility(View.GONE);
            }
            if (transInfo.state == 1){ //已收钱
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_succ));
                transStateText.setText("已收钱");
                moneyText.setText(transInfo.money);
                tipText.setText("已存入，您可在钱包中查看");
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setText("收钱时间:"+transInfo.finishTime);
            }
            // The receiver sees an expired transfer exactly like a returned one, with the same
            // icon and text.
            if (transInfo.state == 2 || transInfo.state == 3){ //已退还或过期
                ivTransState.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_rp_ic_trans_reback));
                transStateText.setText("已退还");
                moneyText.setText(transInfo.money);
                timeText.setText("转账时间:"+transInfo.transTime);
                collectTimeText.setText("退还时间:"+transInfo.finishTime);
            }
        }
    }

    /**
     * 退还操作
     */
    private void requestReback(){
        DialogManager.getInstance().showLoading(context, getString(R.string.loading));
        // Sends the return request for the stored orderId; RebackCallback is given this activity.
        PaymentApi.rebackTransfer(context, appId, token, orderId, new RebackCallback(this));
    }
}
