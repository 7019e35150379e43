/*
 * Adapter for an attendance list with three kinds of rows: a date title row, whenever the item has
 * a title date, and two kinds of sign-in rows. When the filter type is "3", each sign-in row shows
 * the person's name, avatar, sign-in type, status, time and address through bindPersonInfo. With
 * any other filter type it shows a status, a sign-type icon, the time and the address instead.
 * getView stores the current record in the shared field item before binding, and bindPersonInfo
 * reads that field rather than taking it as a parameter.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MyAttendanceData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;

/**
 * 注释：考勤适配器
 */
public class AttendanceSectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only "3" is checked; any other value, including this default, selects the icon-style sign-in
     * row.
     */
    private String filterType = "1";
    private ArrayList<MyAttendanceData> dataList;
    /**
     * The record currently being bound. It is overwritten on every getView call and read by
     * bindPersonInfo, so it is valid only during that call.
     */
    private MyAttendanceData item;
    /**
     * Scratch fields holding the date and time parsed from the last bound record's sign date.
     */
    private String sineDate = "";
    private String sineTime = "";
    private int[] dotIcons = {R.mipmap.icon_dian_blue, R.mipmap.icon_dian_red};

    public AttendanceSectionAdapter(Context context, ArrayList<MyAttendanceData> list) {
        this.context = context;
        this.dataList = list;
    }

    /**
     * Replaces the list reference only. Nothing here refreshes the list view.
     */
    public void setData(ArrayList<MyAttendanceData> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AttendanceViewHolder holder;
        // This must be assigned before any branch below, because bindPersonInfo reads item instead
        // of a parameter.
        item = dataList.get(position);
        // A non-null title date marks a section header row, whatever the filter type.
        if (item.getTitledate() != null) {
            holder = new AttendanceViewHolder();
            // Each call inflates a new row and ignores convertView, so any of the three layouts
            // can appear at any position.
            convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_title_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.acttend_item_title);
            holder.titleText.setText(item.getTitledate());
        } else {
            // The person-style row, with name, avatar and sign-in type.
            if (filterType.equals("3")) {
                holder = new AttendanceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_nosign_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.acttend_item_title);
                holder.studentPhoto = (RoundImageview) convertView.findViewById(R.id.userphoto);

                holder.tvUserphoto = (TextView) convertView.findViewById(R.id.tv_userphoto);
                holder.studentName = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.sineTypeView = (TextView) convertView.findViewById(R.id.tv_sinetype);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.markText = (TextView) convertView.findViewById(R.id.tv_sinemark);
                holder.attTimeText = (TextView) convertView.findViewById(R.id.tv_attend_hour);
                holder.attDateText = (TextView) convertView.findViewById(R.id.tv_attend_mon);
                bindPersonInfo(holder);
            } else {
                holder = new AttendanceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_item, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.state_item);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                holder.attTimeText = (TextView) convertView.findViewById(R.id.tv_attend_hour);
                holder.attDateText = (TextView) convertView.findViewById(R.id.tv_attend_mon);
                holder.markText = (TextView) convertView.findViewById(R.id.tv_sinemark);

                // The sign date is expected as "date,time". For example "2020-01-02,08:30" gives
                // time "08:30". Unlike bindPersonInfo, this branch reads index 1 without checking
                // the length.
                String[] dateAndTime = item.getSinedate().split(",");
                sineDate = dateAndTime[0].toString();
                sineTime = dateAndTime[1].toString();

                // Status "1", "2" and "0" show 正常, 审批中 and 异常. Any other value leaves the layout's
                // default text.
                if (item.getStatus().equals("1")) {
                    holder.statusView.setText("正常");
                } else if (item.getStatus().equals("2")) {
                    holder.statusView.setText("审批中");
                } else if (item.getStatus().equals("0")) {
                    holder.statusView.setText("异常");
                }
                holder.markText.setText(item.getSineaddress());
                holder.attDateText.setText(item.getSineday());
                try {
                    // 判断图标背景和时间显示
                    if (!item.getPositionx().equals("") && !item.getPositionx().trim().isEmpty()) {
                        // Sign type "1", "0" and "2" pick the work, out and rest icons. Any other
                        // type leaves the layout's icon background.
                        if (item.getSinetype().equals("1")) {
                            holder.iconView.setBackgroundResource(R.mipmap.icon_work);

                        } else if (item.getSinetype().equals("0")) {
                            holder.iconView.setBackgroundResource(R.mipmap.icon_out);

                        } else if (item.getSinetype().equals("2")) {
                            holder.iconView.setBackgroundResource(R.mipmap.icon_rest);
                        }
                        holder.attTimeText.setVisibility(View.VISIBLE);
                        holder.attDateText.setVisibility(View.VISIBLE);
                        holder.attTimeText.setText(sineTime);
                    } else {
                        holder.attTimeText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    holder.attTimeText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private void bindPersonInfo(AttendanceViewHolder holder) {
        // Reads the record from the shared item field, so it must be called only from getView
        // after item is set.
        holder.attDateText.setText(item.getSineday()); //签到日期
        holder.studentName.setText(item.getSinePersonName()); //姓名

        // The time is shown only when the sign date holds a comma. Otherwise the time view is
        // hidden.
        String[] dateAndTime = item.getSinedate().split(",");
        if (dateAndTime.length > 1){
            sineTime = dateAndTime[1].toString();
            holder.attTimeText.setVisibility(View.VISIBLE);
            holder.attTimeText.setText(sineTime); //时间
        } else {
            holder.attTimeText.setVisibility(View.GONE);
        }
        // Sign type "1", "2" and "0" map to 上班签到, 下班签到 and 外访签到. Other values leave the text
        // unchanged.
        switch (item.getSinetype()) { //签到类型
            case "1":
                holder.sineTypeView.setText("上班签到");
                break;
            case "2":
                holder.sineTypeView.setText("下班签到");
                break;
            case "0":
                holder.sineTypeView.setText("外访签到");
                break;
        }

        // The chat-SDK account id is the creator id plus "_" plus the logged-in user's company
        // code, all lowercased. For example "Ab12" with company "XY" gives "ab12_xy".
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo((item.getCreateuser() + "_" + UserSession.getInstance().getUserData().getCompanycode()).toLowerCase());
        if (userInfo != null) {
            ImageUtils.showAvatar(context, userInfo.getAvatar(), userInfo.getName(), holder.studentPhoto, holder.tvUserphoto);
        } else {
            // With no chat profile, the photo is hidden and a text avatar is shown instead. Its
            // background colour is chosen from the pinyin initials of the last character of the
            // person's name.
            holder.studentPhoto.setVisibility(View.GONE);
            holder.tvUserphoto.setVisibility(View.VISIBLE);
            String personName = item.getSinePersonName();
            String lastChar = personName.substring(personName.length() - 1, personName.length());
            String pinyinInitials = MiscUtils.getPinyinInitials(lastChar);
            applyAvatarBackground(context, holder.tvUserphoto, pinyinInitials);
        }
        if (item.getStatus().equals("1")) {
            holder.statusView.setText("正常");
        } else if (item.getStatus().equals("0")) {
            holder.statusView.setText("异常");
        } else if (item.getStatus().equals("2")) {
            holder.statusView.setText("审批中");
        }
        holder.markText.setText(item.getSineaddress());
    }

    /**
     * Takes effect from the next getView call. The caller must refresh the list to re-render rows
     * that are already on screen.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * Created fresh for each row and never stored as a view tag, so it only groups lookups within
     * one getView call.
     */
    private final class AttendanceViewHolder {
        public TextView titleText;
        public ImageView iconView;
        public TextView statusView;
        public TextView attTimeText;
        public TextView attDateText;
        public TextView markText;

        public RoundImageview studentPhoto;
        public TextView tvUserphoto;
        public TextView studentName;
        public TextView sineTypeView;
    }

    /**
     * 根据名字首字母显示不同的颜色
     */
    public static void applyAvatarBackground(Context context, TextView view, String key) {
        // Matches the key case-sensitively against single lowercase letters and some digits. The
        // first matching branch wins, and any other key, including uppercase or multi-character
        // strings, falls back to ab_user_bk. For example "k" gives kl_user_bk and "z" gives
        // yz_user_bk.
        if ("a".equals(key) || "b".equals(key) || "1".equals(key))
            view.setBackgroundResource(R.drawable.ab_user_bk);
        else if ("c".equals(key) || "d".equals(key) || "2".equals(key))
            view.setBackgroundResource(R.drawable.cd_user_bk);
        else if ("e".equals(key) || "f".equals(key) || "3".equals(key))
            view.setBackgroundResource(R.drawable.ef_user_bk);
        else if ("g".equals(key) || "h".equals(key) || "3".equals(key))
            view.setBackgroundResource(R.drawable.gh_user_bk);
        else if ("i".equals(key) || "j".equals(key) || "4".equals(key))
            view.setBackgroundResource(R.drawable.ij_user_bk);
        else if ("k".equals(key) || "l".equals(key) || "5".equals(key))
            view.setBackgroundResource(R.drawable.kl_user_bk);
        else if ("m".equals(key) || "n".equals(key) || "6".equals(key))
            view.setBackgroundResource(R.drawable.mn_user_bk);
        else if ("o".equals(key) || "p".equals(key) || "7".equals(key))
            view.setBackgroundResource(R.drawable.op_user_bk);
        else if ("q".equals(key) || "r".equals(key) || "8".equals(key))
            view.setBackgroundResource(R.drawable.qr_user_bk);
        else if ("s".equals(key) || "t".equals(key) || "9".equals(key))
            view.setBackgroundResource(R.drawable.st_user_bk);
        else if ("u".equals(key) || "v".equals(key) || "0".equals(key))
            view.setBackgroundResource(R.drawable.uv_user_bk);
        else if ("w".equals(key) || "x".equals(key))
            view.setBackgroundResource(R.drawable.wx_user_bk);
        else if ("y".equals(key) || "z".equals(key))
            view.setBackgroundResource(R.drawable.yz_user_bk);
        else
            view.setBackgroundResource(R.drawable.ab_user_bk);
    }

}
