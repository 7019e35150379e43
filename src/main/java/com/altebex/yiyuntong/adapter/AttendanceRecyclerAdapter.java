/*
 * Shows attendance records grouped under date groups built by GroupRecyclerAdapter from the map
 * and the ordered date list. Each record row shows a status word plus the sign address and day.
 * When a position is present it also shows a type icon and the time part of the sign date. Tapping
 * a row opens AttendanceContentActivity with the record passed as a serializable extra.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.we_salary.AttendanceContentActivity;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.widget.GroupRecyclerAdapter;

import java.util.LinkedHashMap;
import java.util.List;

public class AttendanceRecyclerAdapter extends GroupRecyclerAdapter<String, MyAttendanceData> {

    /**
     * Kept so the row click listener can build and start the detail intent.
     */
    private Context context;

    public AttendanceRecyclerAdapter(Context context, LinkedHashMap<String, List<MyAttendanceData>> itemsByDate, List<String> dates) {
        super(context);
        this.context =context;
        // Hands the records and the date order to the base adapter before any row is bound.
        resetGroups(itemsByDate, dates);
    }

    private static class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView hourText;
        private TextView statusText;
        private TextView markText;
        private LinearLayout contentLayout;
        private ImageView stateIcon;
        public AttendanceViewHolder(View view) {
            super(view);

            contentLayout = view.findViewById(R.id.content_layout);
            dateText = view.findViewById(R.id.tv_attend_mon);
            hourText = view.findViewById(R.id.tv_attend_hour);
            stateIcon = view.findViewById(R.id.state_item);
            statusText = view.findViewById(R.id.tv_status);
            markText = view.findViewById(R.id.tv_sinemark);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        AttendanceViewHolder viewHolder = new AttendanceViewHolder(inflater.inflate(R.layout.attendance_list_item, parent, false));
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, final MyAttendanceData data, int position) {
        AttendanceViewHolder attendanceViewHolder = (AttendanceViewHolder) holder;
        // Status "1" means normal, "2" means under approval and "0" means abnormal. Any other code
        // leaves the text the recycled view already held.
        if(data.getStatus().equals("1")){
            attendanceViewHolder.statusText.setText("正常");
        }else if(data.getStatus().equals("2")){
            attendanceViewHolder.statusText.setText("审批中");
        }else if(data.getStatus().equals("0")){
            attendanceViewHolder.statusText.setText("异常");
        }
        // The sign date must contain a comma, because the second part becomes the hour text. For
        // example, "x,09:00" gives str "09:00". This split runs outside the try block below.
        String[] parts = data.getSinedate().split(",");
        parts[0].toString();
        String str = parts[1].toString();
        attendanceViewHolder.markText.setText(data.getSineaddress());
        attendanceViewHolder.dateText.setText(data.getSineday());
        attendanceViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("model", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Any exception while reading position or sign type, such as a null value, hides the hour
        // text instead of breaking the bind.
        try {
            // The trim check also rejects a position made only of spaces, so only a real position
            // shows the icon and hour.
            if(!data.getPositionx().equals("")&&!data.getPositionx().trim().isEmpty()){
                // Sign type "1" selects the work icon, "0" the off-work icon and "2" the rest
                // icon. Other codes keep the background the view had.
                if(data.getSinetype().equals("1")){
                    attendanceViewHolder.stateIcon.setBackgroundResource(R.mipmap.icon_work);//上班
                }else if(data.getSinetype().equals("0")){
                    attendanceViewHolder.stateIcon.setBackgroundResource(R.mipmap.icon_out);//下班
                }else if(data.getSinetype().equals("2")){
                    attendanceViewHolder.stateIcon.setBackgroundResource(R.mipmap.icon_rest);//休息
                }
                attendanceViewHolder.hourText.setVisibility(View.VISIBLE);
                attendanceViewHolder.dateText.setVisibility(View.VISIBLE);
                attendanceViewHolder.hourText.setText(str);
            }else {
                // With no position only the hour is hidden. The icon and date visibility stay as
                // set.
                attendanceViewHolder.hourText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            attendanceViewHolder.hourText.setVisibility(View.GONE);
        }
    }
}
