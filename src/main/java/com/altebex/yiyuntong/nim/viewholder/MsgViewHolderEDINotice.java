/*
 * Renders a chat message that carries an EDI order notice. The holder reads the notice from the
 * message attachment and works out whose side the message is on. From that it picks a sale or
 * purchase document label, number and link, and it fills a text block whose wording depends on the
 * notice type. Clicking the document number opens that link through MsgViewHolderEDIOrder. For
 * type 10, a link built into the text asks for authorization first.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.ColorTextBuilder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.EDINotice;
import com.altebex.yiyuntong.model.EDINoticeBean;
import com.altebex.yiyuntong.mvp.edi2.EdiPresenter;
import com.altebex.yiyuntong.nim.extension.EdiNoticeAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * Message list item for EDI notices; all view work happens in bindContentView, which the base
 * holder calls with its message, view and context fields already set.
 */
public class MsgViewHolderEDINotice extends MsgViewHolderBase {

    public MsgViewHolderEDINotice(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        // Layout that must contain tv_order_no, tv_order_type and tv_content, because
        // bindContentView looks up all three by id.
        return R.layout.nim_message_edi_notice;
    }

    /**
     * Left empty because bindContentView finds each view by id on every bind rather than caching
     * references.
     */
    @Override
    public void inflateContentView() {

    }

    @Override
    public void bindContentView() {
        // Assumes the message attachment is an EdiNoticeAttachment; any other attachment type
        // would fail this cast.
        EdiNoticeAttachment attachment = (EdiNoticeAttachment) message.getAttachment();
        EDINoticeBean data = attachment.getNoticeBean();
        EDINotice notice = data.getNotice();
        // A null notice clears the views and returns before anything else is written.
        if (notice == null) {
            // The click listener is removed as well as the text, so a reused row cannot keep the
            // link from an earlier message.
            TextView tv_empty_no = view.findViewById(R.id.tv_order_no);
            tv_empty_no.setText(null);
            tv_empty_no.setOnClickListener(null);
            ((TextView) view.findViewById(R.id.tv_order_type)).setText(null);
            ((TextView) view.findViewById(R.id.tv_content)).setText(null);
            return;
        }
        TextView tv_content = view.findViewById(R.id.tv_content);

        TextView tv_order_type = view.findViewById(R.id.tv_order_type);
        TextView tv_order_no = view.findViewById(R.id.tv_order_no);
        // OR-ing the underline flag into the current flags keeps any paint flags already set on
        // the view.
        tv_order_no.setPaintFlags(tv_order_no.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // True when the current user sent the message; this flips both the sale/purchase choice
        // below and the wording of most content cases.
        boolean isMe= message.getFromAccount().equals(NimUIKit.getAccount());
        //根据通知类型和发送方判断显示为销售单据还是采购单据
        String categoryStr =null;
        String billNo = null;
        String url = null;

        // Example: the sender's own type-3 notice whose sale statement URL is empty shows the sale
        // order label, sale order number and sale order URL. The same notice seen by the receiver
        // falls in the else branch and shows the purchase side instead.
        if (isMe){
            // Types up to 5, including the negative types -1 and -2, count as sale-side notices
            // for the sender. Types above 5 count as purchase-side notices.
            if (notice.getNoticeType() <= 5){
                // A non-empty statement URL makes the notice a statement; otherwise it is treated
                // as an order.
                if (!TextUtils.isEmpty(notice.getSaleStatementBillUrl())){
                    categoryStr = "销售对账单";
                    billNo = notice.getSaleStatementBillNo();
                    url = notice.getSaleStatementBillUrl();
                }else{
                    categoryStr = "销售订单";
                    billNo = notice.getSaleOrderNo();
                    url = notice.getSaleOrderUrl();
                }
            }else{
                if (!TextUtils.isEmpty(notice.getPurchaseStatementBillUrl())){
                    categoryStr = "采购对账单";
                    billNo = notice.getPurchaseStatementBillNo();
                    url = notice.getPurchaseStatementBillUrl();
                }else{
                    categoryStr = "采购订单";
                    billNo = notice.getPurchaseOrderNo();
                    url = notice.getPurchaseOrderUrl();
                }
            }
        }else{
            if (notice.getNoticeType() <= 5){
                if (!TextUtils.isEmpty(notice.getPurchaseStatementBillUrl())){
                    categoryStr ="采购对账单";
                    billNo = notice.getPurchaseStatementBillNo();
                    url = notice.getPurchaseStatementBillUrl();
                }else{
                    categoryStr ="采购订单";
                    billNo = notice.getPurchaseOrderNo();
                    url = notice.getPurchaseOrderUrl();
                }
            }else{
                if (!TextUtils.isEmpty(notice.getSaleStatementBillUrl())){
                    categoryStr ="销售对账单";
                    billNo = notice.getSaleStatementBillNo();
                    url = notice.getSaleStatementBillUrl();
                }else{
                    categoryStr ="销售订单";
                    billNo = notice.getSaleOrderNo();
                    url = notice.getSaleOrderUrl();
                }
            }
        }
        // The label and number come only from the branch above; type 10 later changes billNo, but
        // only for the link inside tv_content.
        tv_order_type.setText(categoryStr);

        tv_order_no.setText(billNo);
        // A copy is needed because url is assigned in several branches, so it is not effectively
        // final and the lambda cannot capture it directly.
        String finalUrl = url;
        // Opens the chosen document URL for the client id carried in the bean; a null url from the
        // branches above is passed on unchanged.
        tv_order_no.setOnClickListener(v->{
            MsgViewHolderEDIOrder.loadOrderDetailYYTAuth(context, finalUrl,data.getClientId());
        });


        // Each listed case starts with setText, which replaces the text from any earlier bind,
        // then appends more parts.
        switch (notice.getNoticeType()) {
            case 1:
                //销售联系人修改到货日期
                if (isMe){
                    tv_content.setText("回复到货日期更新为");
                }else{
                    // The original date is formatted as yyyy-MM-dd. The bold modified date
                    // appended below completes the sentence.
                    tv_content.setText(String.format("到货日期，由销售联系人%s从%s修改为", notice.getContactName(), DateUtils.formatDate(notice.getOriginalTime(), "yyyy-MM-dd")));
                }
                // Only the new date is styled bold in the main text color, so it stands out from
                // the plain lead-in.
                SpannableStringBuilder sb = new ColorTextBuilder(context, DateUtils.formatDate(notice.getModifiedTime(), "yyyy-MM-dd"))
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .setBold()
                        .build();
                tv_content.append(sb);
            break;

            case 2:
                if (isMe){
                    tv_content.setText("已确认");
                }else{
                    tv_content.setText(String.format("已被销售联系人%s确认", notice.getContactName()));
                }
            break;

            case 3:
                if (isMe){
                    tv_content.setText("已取消");
                }else{
                    tv_content.setText(String.format("已被销售联系人%s取消", notice.getContactName()));
                }
            break;

            case 4:
                tv_content.setText("已被部分发货");
            break;

            case 5:
                tv_content.setText("已全部发货");
            break;

            // Same layout as case 1, but the other party is named as the purchase contact.
            case 6:
                if (isMe){
                    tv_content.setText("回复到货日期更新为");
                }else{
                    tv_content.setText(String.format("到货日期，由采购联系人%s从%s修改为", notice.getContactName(), DateUtils.formatDate(notice.getOriginalTime(), "yyyy-MM-dd")));
                }
                SpannableStringBuilder sb2 = new ColorTextBuilder(context, DateUtils.formatDate(notice.getModifiedTime(), "yyyy-MM-dd"))
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .setBold()
                        .build();
                tv_content.append(sb2);
            break;

            case 7:
                if (isMe){
                    // The warehouse wording is put in through format, so the bold new warehouse
                    // name appended below ends the sentence.
                    tv_content.setText(String.format("%s更新为", "收货仓库"));
                }else{
                    tv_content.setText(String.format("%s，由采购联系人%s从%s修改为", "收货仓库", notice.getContactName(), notice.getOriginalWarehouse()));
                }
                SpannableStringBuilder sb3 = new ColorTextBuilder(context, notice.getModifiedWarehouse())
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .setBold()
                        .build();
                tv_content.append(sb3);
            break;

            case 8:
                if (isMe){
                    tv_content.setText("已确认");
                }else{
                    tv_content.setText(String.format("已被采购联系人%s确认", notice.getContactName()));
                }
            break;

            case 9:
                if (isMe){
                    tv_content.setText("已取消");
                }else{
                    tv_content.setText(String.format("已被采购联系人%s取消", notice.getContactName()));
                }
            break;

            // A goods-received notice: the sender sees the receive order and the other side sees
            // the delivery order. Each gets its own clickable number set inside the text.
            case 10:
                String sendDesc = "";
                String loadOrderUrl = "";
                if (isMe) {
                    sendDesc = "下的收货单";
                    loadOrderUrl = notice.getReceiveOrderUrl();
                    // Replacing billNo here affects only the span text; tv_order_no was already
                    // set from the earlier value.
                    billNo = notice.getReceiveOrderNo();
                }else{
                    sendDesc = "下的发货单";
                    loadOrderUrl = notice.getDeliveryOrderUrl();
                    billNo = notice.getDeliveryOrderNo();
                }

                tv_content.setText(sendDesc);
                String finalLoadOrderUrl = loadOrderUrl;
                // If building the span throws, the trace is printed and the closing text below is
                // still appended, so the row shows the sentence without the link.
                try {
                    SpannableStringBuilder sb4 = new ColorTextBuilder(context, billNo)
                            .setUnderline()
                            .setTextSize(15)
                            .build();
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Unlike tv_order_no, this link first asks EdiPresenter for
                            // authorization and opens the URL only from its callback.
                            new EdiPresenter(context).requestAuthorization(authData->{
                                MsgViewHolderEDIOrder.loadOrderDetailYYTAuth(context, finalLoadOrderUrl,data.getClientId());
                            });
                        }
                    };
                    // The span covers the whole bill number; it starts at 0 and ends at
                    // billNo.length(), and exclusive bounds keep it from growing over text
                    // appended later.
                    sb4.setSpan(clickableSpan,0,billNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.append(sb4);
                    // ClickableSpan only receives taps when the view uses LinkMovementMethod. The
                    // transparent highlight stops a colored block from flashing over the number
                    // when it is pressed.
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_content.setHighlightColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tv_content.append("已被收货");
            break;

            case 11:
                // Combines cases 6 and 7: a new date and a new warehouse in one notice, both
                // styled the same way.
                SpannableStringBuilder sb6 = new ColorTextBuilder(context, DateUtils.formatDate(notice.getModifiedTime(), "yyyy-MM-dd"))
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .setBold()
                        .build();
                SpannableStringBuilder sb7 = new ColorTextBuilder(context, notice.getModifiedWarehouse())
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .setBold()
                        .build();
                if (isMe){
                    tv_content.setText("回复到货日期更新为");
                    tv_content.append(sb6);

                    tv_content.append(";收货仓库更新为");
                    tv_content.append(sb7);
                }else{
                    tv_content.setText(String.format("到货日期，由采购联系人%s从%s修改为", notice.getContactName(), DateUtils.formatDate(notice.getOriginalTime(), "yyyy-MM-dd")));
                    tv_content.append(sb6);

                    // In the receiver's wording, a semicolon separates the warehouse part from the
                    // date part.
                    tv_content.append(String.format(";收货仓库由%s修改为", notice.getOriginalWarehouse()));
                    tv_content.append(sb7);
                }
            break;

            case 12:
                // The row number is bold. For example, goods index 3 gives the third-row text,
                // followed by the goods number in plain style.
                SpannableStringBuilder sb8 = new ColorTextBuilder(context, String.format("第%s行", notice.getGoodsIndex()))
                        .setBold()
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .build();
                tv_content.setText(sb8);
                tv_content.append(String.format("的商品%s", notice.getGoodsNo()));
                // The sender's text adds an extra passive word before the bold upload phrase; the
                // receiver's text leaves it out.
                if (isMe){
                    tv_content.append("被");
                }
                SpannableStringBuilder sb9 = new ColorTextBuilder(context, "上传了附件")
                                                                    .setBold()
                                                                    .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                                                                    .build();
                tv_content.append(sb9);
            break;

            case 13:
                SpannableStringBuilder sb10 = new ColorTextBuilder(context, String.format("第%s行", notice.getGoodsIndex()))
                        .setBold()
                        .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                        .build();
                tv_content.setText(sb10);
                tv_content.append(String.format("的商品%s的", notice.getGoodsNo()));
                // Both sides get a bold deletion phrase, but the wording differs with isMe.
                if (isMe){
                    SpannableStringBuilder sb11 = new ColorTextBuilder(context, "附件已被删除")
                            .setBold()
                            .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                            .build();
                    tv_content.append(sb11);
                }else{
                    SpannableStringBuilder sb12 = new ColorTextBuilder(context, "附件被删除")
                            .setBold()
                            .setTextColor(context.getResources().getColor(R.color.mail_main_text))
                            .build();
                    tv_content.append(sb12);
                }
            break;

            case 14:
                // The text starts mid-sentence and relies on tv_order_type and tv_order_no shown
                // before it to supply the subject.
                tv_content.setText("的采购联系人已由");
                tv_content.append(notice.getOriginalPurchaseContact());
                if (isMe){
                    // The sender sees themselves named as the new contact; the receiver sees the
                    // modified contact's name.
                    tv_content.append("变更为你");
                }else{
                    tv_content.append("变更为");
                    tv_content.append(notice.getModifiedPurchaseContact());
                }
            break;

            case 15:
                tv_content.setText("被");
                // Role and operator name are joined with no separator before the operation detail
                // is appended.
                tv_content.append(notice.getRole()+notice.getOperaterName());
                tv_content.append(notice.getOperateDetail());
            break;

            // Types -2 and 16 share one outcome: sent wording for the sender and received wording
            // for the other side.
            case -2:
            case 16:
                if (isMe){
                    tv_content.setText("已发送");
                }else{
                    tv_content.setText("已接收");
                }
            break;

            // Mirrors case 14 using the sale contact fields; as a negative type it also took the
            // sale-side branch above for the sender.
            case -1:
                //销售联系人变更
                tv_content.setText("的销售联系人已由");
                tv_content.append(notice.getOriginalSaleContact());
                if (isMe){
                    tv_content.append("变更为你");
                }else{
                    tv_content.append("变更为");
                    tv_content.append(notice.getModifiedSaleContact());
                }
            break;
        }
    }
}
