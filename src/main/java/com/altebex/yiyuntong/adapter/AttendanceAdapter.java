/*
 * Binds attendance records into list rows, one row per record in the list given to the
 * constructor. getView reuses rows through a holder kept in the view's tag and splits each
 * record's sign date at the comma into a date part and a time part. It then rewrites the date with
 * a two-digit year and sets the status icon and text, the type label and the time. The fields
 * date, time and currentItem are overwritten on every getView call and hold only the row bound
 * last.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MyAttendanceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AttendanceAdapter extends BaseAdapter {
    private Context context;
    /**
     * sdf parses the stored date part with a four-digit year, and sdf2 prints the same day back
     * with the year cut to its last two digits.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
    private String date = "";
    private String time = "";
    private MyAttendanceData currentItem;


    private ArrayList<MyAttendanceData> attendanceList;

    public AttendanceAdapter(Context context, ArrayList<MyAttendanceData> attendanceList) {
        this.context = context;
        this.attendanceList = attendanceList;

    }

    public int getCount() {
        return attendanceList.size();
    }


    public Object getItem(int position) {
        return attendanceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a new row is inflated; a recycled row brings its holder back
        // through getTag.
        AttendanceViewHolder holder = null;
        if (convertView == null) {
            holder = new AttendanceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_item, null);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.state_item);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_sinemark);
            holder.hourText = (TextView) convertView.findViewById(R.id.tv_attend_hour);
            holder.monText = (TextView) convertView.findViewById(R.id.tv_attend_mon);
            convertView.setTag(holder);
        } else {
            holder = (AttendanceViewHolder) convertView.getTag();
        }
        currentItem = attendanceList.get(position);
        // The sign date holds the date before the comma and the time after it. Index 0 feeds the
        // date label and index 1 feeds hourText.
        String[] dateTime = currentItem.getSinedate().split(",");
        date=dateTime[0].toString();
        time=dateTime[1].toString();
        Log.e("date",date+" "+time);
        String monDay="";
        // If the date part does not match "yyyy/MM/dd", monDay stays empty and the row shows a
        // blank date.
        try {
            monDay = sdf2.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The row counts as normal only when status and address status are both "1". Any other
        // pair gets the abnormal icon and text.
        if (currentItem.getStatus().equals("1") && currentItem.getAddressStatus().equals("1")) { //正常考勤
            holder.stateIcon.setBackgroundResource(R.mipmap.icon_48_attendance);
            holder.statusText.setText("正常考勤");
        } else{
            holder.stateIcon.setBackgroundResource(R.mipmap.icon_48_attendance_unusual);
            holder.statusText.setText("异常考勤");
        }

        try{
            // A blank or whitespace-only positionx means there is no record: the time is hidden
            // and only the date is shown.
            if (currentItem.getPositionx().equals("")||currentItem.getPositionx().trim().isEmpty()) { //无考勤数据
                holder.typeText.setText("无考勤记录");
                holder.hourText.setVisibility(View.GONE);
                holder.monText.setText(monDay);
            }else{        //有考勤数据
                if(currentItem.getSinetype().equals("1")){  //上班考勤
                    holder.typeText.setText("上班考勤");
                }else if (currentItem.getSinetype().equals("0")){ //外出考勤
                    holder.typeText.setText("外出考勤");
                }else if (currentItem.getSinetype().equals("2")){ //下班考勤
                    holder.typeText.setText("下班考勤");
                }

                // Both views are made visible again because a recycled row may have had hourText
                // hidden by the no-record branch.
                holder.hourText.setVisibility(View.VISIBLE);
                holder.monText.setVisibility(View.VISIBLE);
                holder.hourText.setText(time);
                holder.monText.setText(monDay);
            }
        }catch (Exception e){
            // Any exception in the block above, such as a null positionx or sinetype, falls back
            // to the same no-record display.
            holder.typeText.setText("无考勤记录");
            holder.hourText.setVisibility(View.GONE);
            holder.monText.setText(monDay);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private final class AttendanceViewHolder {
        public ImageView stateIcon;
        public TextView statusText;
        public TextView typeText;
        public TextView hourText;
        public TextView monText;
        public RelativeLayout rootLayout;
    }


}
