/*
 * Shows permission rows built from the map list held by MapListBaseAdapter. A row whose "type" is
 * "1" is a team with its name, its joined member names and a checkbox; other rows show only the
 * edit layout. Clicking a team row flips that map's "selected" entry and moves selectedCount up or
 * down, then reports the new count to the listener. The count is kept apart from the maps, so it
 * only matches them while they change through these clicks.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

import java.util.List;
import java.util.Map;

public class PermissionTeamAdapter extends MapListBaseAdapter {
    /**
     * Must be set before any team row is clicked, because the click handler calls it directly.
     */
    private SelectionListener listener;
    /**
     * Changes only through clicks: plus one for each check and minus one for each uncheck. It
     * starts at zero whatever the maps hold.
     */
    private int selectedCount = 0;

    public PermissionTeamAdapter(Context context) {
        super(context);
    }

    static class PermissionViewHolder {
        LinearLayout editLayout;
        LinearLayout groupLayout;
        TextView teamNameText;
        TextView memberNamesText;
        ImageView checkbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        PermissionViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PermissionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.permission_item, null);
            viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            viewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
            viewHolder.teamNameText = (TextView) convertView.findViewById(R.id.tv_teamname);
            viewHolder.memberNamesText = (TextView) convertView.findViewById(R.id.tv_teammenber);
            viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PermissionViewHolder) convertView.getTag();
        }
        Map<String, Object> map = data.get(position);
        // The type is compared through toString, so a stored string "1" and a stored number 1 both
        // mark a team.
        final boolean type = map.get("type").toString().equals("1") ? true : false;  //根据item的类型显示view，1为组
        if (type) {
            viewHolder.editLayout.setVisibility(View.GONE);
            viewHolder.groupLayout.setVisibility(View.VISIBLE);
            viewHolder.teamNameText.setText(map.get("teamname").toString());
            // Member names are joined with commas, e.g. A and B give "A,B". An empty list leaves
            // the text empty.
            List<Map<String, String>> userArray = (List<Map<String, String>>) map.get("userarray");
            // Cleared first because a recycled row may still show the members of another team.
            viewHolder.memberNamesText.setText("");
            for (int i = 0; i < userArray.size(); i++) {
                if(i==0){
                    viewHolder.memberNamesText.setText(userArray.get(i).get("username").toString());
                }else {
                    viewHolder.memberNamesText.append("," + userArray.get(i).get("username").toString());
                }

            }
            // Boolean.valueOf on the string form treats only "true", in any case, as checked.
            if (Boolean.valueOf(map.get("selected").toString())) {
                viewHolder.checkbox.setImageResource(R.drawable.btn_select_green);
            } else {
                viewHolder.checkbox.setImageResource(R.drawable.btn_select_back);
            }
            final PermissionViewHolder finalViewHolder = viewHolder;
            // The listener is set again on every bind so a recycled row toggles the map at its
            // current position. The checkbox image is changed in place, without
            // notifyDataSetChanged.
            viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //点击选择
                    // The state is read from the data at click time. For example, unchecked with a
                    // count of 2 becomes checked, the count becomes 3, and the listener receives
                    // 3.
                    boolean checked = Boolean.valueOf(data.get(position).get("selected").toString());
                    data.get(position).put("selected", !checked);  //将数据源的选择状态赋为相反的
                    if (!checked) {
                        selectedCount++; //每要勾选，计数++，回调通知显示数量
                        finalViewHolder.checkbox.setImageResource(R.drawable.btn_select_green);
                    } else {
                        selectedCount--;
                        finalViewHolder.checkbox.setImageResource(R.drawable.btn_select_back);
                    }
                    listener.selectedListener(selectedCount);
                }
            });

        } else {
            viewHolder.editLayout.setVisibility(View.VISIBLE);
            viewHolder.groupLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void selectedListener(int nums);
    }

    /**
     * Only the counter is reset; "selected" values in the maps are left as they are.
     */
    public void resetSelectedCount() {
        selectedCount = 0;
    }

    /**
     * 当前勾选的组数
     **/
    public int getSelectedCount() {
        return selectedCount;
    }
}
