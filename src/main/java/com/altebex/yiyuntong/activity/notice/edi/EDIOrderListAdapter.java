/*
 * Adapter for the order list that renders two row kinds: type 0 rows show a title and type 1 rows
 * show an order number, with the type taken from each entry.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;

import java.util.List;

public class EDIOrderListAdapter extends BaseMultiItemQuickAdapter<EDIOrderDetailFirst, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, EDIOrderDetailFirst item) {
        bindItem(helper,item);
    }
    public EDIOrderListAdapter(List<EDIOrderDetailFirst> data) {
        super(data);
        addItemType(0,R.layout.adapter_edi_order_title);
        addItemType(1,R.layout.adapter_edi_order_item);
    }

    protected void bindItem(BaseViewHolder vh ,EDIOrderDetailFirst group) {

        // Only the title or the order number is bound; any other view type is left unbound.
        switch (vh.getItemViewType()){
            case 0:
                vh.setText(R.id.tv_order_title,group.getTitle());
                break;
            case 1:
                vh.setText(R.id.tv_order_number,group.getOrderNo());
                break;
        }
    }
}
