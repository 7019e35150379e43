/*
 * Shows a customer's activity feed with two row layouts. Location entries get a row with a static
 * map image. Every other entry, including null or unknown visit types, uses the visit row. Each
 * bind first sets the author's avatar, then the part chosen by the view type. In the visit row,
 * normal or null types show the visit time and plan types show the plan time with a plan marker.
 * Any other type shows only the visit way, with a time of 0.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

public class CRMCustDynamicAdapter extends BaseQuickAdapter<CrmDynamicBean,BaseViewHolder> {
    public CRMCustDynamicAdapter(int layoutResId) {
        super(layoutResId);
        // The delegate gives view type 1 only to Location entries. Normal, Plan, null and unknown
        // types all get 0.
        setMultiTypeDelegate(new MultiTypeDelegate<CrmDynamicBean>() {
                    @Override
                    protected int getItemType(CrmDynamicBean data) {
                        Integer visitType = data.getVisitType();
                        if (visitType!=null &&visitType == CRMCustomerData.DynamicType.Normal.value) {
                            // 普通
                            return 0;
                        }else if (visitType!=null &&visitType == CRMCustomerData.DynamicType.Plan.value) {
                            // 计划
                            return 0;
                        } else if (visitType!=null && visitType == CRMCustomerData.DynamicType.Location.value) {
                            // 位置
                            return 1;
                        } else {

                            return 0;
                        }
                    }
                });

        // These ids must match the numbers returned by getItemType: 0 is the visit layout and 1 is
        // the location layout.
        getMultiTypeDelegate().registerItemType(0, R.layout.item_crm_private_sea_cust_dynamic);
        getMultiTypeDelegate().registerItemType(1, R.layout.item_crm_private_sea_cust_dynamic_location);


    }

    @Override
    protected void convert(BaseViewHolder helper, CrmDynamicBean item) {
        bindBean(helper,item);
    }

    protected void bindBean(BaseViewHolder helper, CrmDynamicBean item) {
        bindUserHead(helper,item);
        // The delegate only produces 0 or 1, so every row goes through one of these two binders.
        switch (helper.getItemViewType()) {
            case 0: {
                bindVisit(helper,item);
                break;
            }

            case 1: {
                bindLocation(helper,item);
                break;
            }
        }

    }

    /**
     * 绑定用户头像
     * @param helper
     * @param item
     */
    private void bindUserHead(BaseViewHolder helper, CrmDynamicBean item) {
        ImageView imageView = helper.getView(R.id.iv_userhead);
        TextView tvIcon = helper.getView(R.id.usericon_tv);
        // Errors from the avatar helper are caught and printed, so the rest of the row still
        // binds.
        try {

        ImageUtils.showAvatarWithHttpCheck(mContext, item.getUserPhoto(), item.getUserName(), imageView, tvIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定计划和拜访动态
     * @param helper
     * @param item
     */
    private void bindVisit(BaseViewHolder helper, CrmDynamicBean item) {
        ImageView ivPlan=helper.getView(R.id.iv_plan);
        // Hidden first and shown only for plan entries, because a recycled row could still carry
        // the icon from an earlier plan entry.
        ivPlan.setVisibility(View.GONE);

        String dsc;
        long time=0;
        Integer visitType = item.getVisitType();
        // Null counts as a normal visit here, which matches the delegate's fallback to view type
        // 0.
        if (visitType == null || visitType==CRMCustomerData.DynamicType.Normal.value) {
            // 普通
            time=item.getVisitTime();
            dsc="与客户进行了%s";

        }else if (item.getVisitType()==CRMCustomerData.DynamicType.Plan.value) {
            // 计划
            time=item.getPlanTime();
            dsc="计划：%s";
            ivPlan.setVisibility(View.VISIBLE);
        }else {
            // Unknown types keep time at 0, and the title shows whatever DateUtils.formatDateTime
            // returns for 0.
            dsc="%s";
        }
        String visitWay = item.getVisitWay();
        // A null visit way becomes "", since String.format would otherwise print "null". For a
        // normal entry with visit way "X", the content reads "与客户进行了X".
        String type = visitWay == null ? "" : visitWay;

        helper.setText(R.id.tv_dynamic_content, String.format(dsc, type));

        helper.setText(R.id.tv_dynamic_title, String.format("%s %s", item.getUserName(), DateUtils.formatDateTime(time)));


    }

    /**
     * 绑定位置动态
     * @param helper
     * @param item
     */
    private void bindLocation(BaseViewHolder helper, CrmDynamicBean item) {

        helper.setText(R.id.tv_dynamic_title, String.format("%s %s", item.getUserName(), DateUtils.formatDateTime(item.getVisitTime())));
        // The content prefers the place name and falls back to the address when the place name is
        // empty.
        helper.setText(R.id.tv_dynamic_content, TextUtils.isEmpty(item.getToponym())?item.getAddress():item.getToponym());
        helper.setText(R.id.tv_big_info, item.getAddress());
        helper.setText(R.id.tv_small_info, item.getToponym());
        
        ImageView imageView=helper.getView(R.id.iv_dynamic_location_map);
        // Builds a Baidu static map URL centred on the entry's coordinates, with X first and Y
        // second. For example, X 1.5 and Y 2.5 give center=1.5,2.5. The map is 280 by 140 at zoom
        // 18 and scale 2.
        String mapurl= "http://api.map.baidu.com/staticimage?center="+
                String.format("%s,%s",
                        item.getPositionX(),
                        item.getPositionY())+
                "&width=280&height=140&zoom=18&scale=2";

        // The location background image is shown while the map image loads.
        RequestOptions requestOptions=new RequestOptions().placeholder(R.drawable.nim_location_bk);
        Glide.with(mContext).load(mapurl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .into(imageView);
        

    }
}
