/*
 * Backs an alphabetical, sectioned list of SAP records, showing each record's H1 as the name and
 * avatar text and H2 as the second line. setData and appendData give every record a sort letter
 * taken from the pinyin initial of H1 (or "#"), sort the list with LetterComparator and refresh.
 * getView then uses the two section methods to show a letter header only on the first row of each
 * letter. Records passed only through the constructor get no sort letter from this class.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altebex.sdk.util.PinyinSortUtils;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.sap.model.SapListDataModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *  Sap数据列表
 */
public class SapListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;

    private List<SapListDataModel> data;

    public SapListAdapter(Context context, ArrayList<SapListDataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public SapListDataModel getModel(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sap_custom_list_item, null);
        }
        SapListDataModel model = getModel(position);
        // An empty or null H1 is replaced on the model itself by three spaces, so the name and the
        // avatar get non-empty text.
        if (TextUtils.isEmpty(model.getH1())) {
            model.setH1("   ");
        }
        TextView letterTag = (TextView) ViewFinder.findCachedView(convertView, R.id.section_text);
        ImageView sdvHead = (ImageView) ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView tvName = (TextView) ViewFinder.findCachedView(convertView, R.id.custom_name_tv);
        TextView tvState = (TextView) ViewFinder.findCachedView(convertView, R.id.custom_code_tv);
        TextView userName_tv = (TextView) ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        // A section is the character code of the upper-cased first sort letter; a sort letter of
        // "z" gives section 90 ('Z').
        int section = getSectionForPosition(position);

        // The header shows only on the first row of its section. With sorted letters A, A, B, row
        // 1 has section 'A', whose first position is 0, so its header is hidden. This relies on
        // the list being sorted by letter.
        if (position == getPositionForSection(section)) {
            letterTag.setVisibility(View.VISIBLE);
            letterTag.setText(model.getSortLetter().toUpperCase());
        } else {
            letterTag.setVisibility(View.GONE);
        }

        tvName.setText(model.getH1());
        tvState.setText(model.getH2() + "");

        ImageUtils.showAvatar(context, "", model.getH1(), sdvHead, userName_tv);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections exist only as the char-code mapping of the two
        // methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top and returns the first row whose upper-cased sort letter
        // starts with the section char, or -1 if none does; getView calls this once for each bound
        // row.
        for (int i = 0; i < getCount(); i++) {
            String sbn = getModel(i).getSortLetter();
            char firstChar = sbn.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return getModel(position).getSortLetter().toUpperCase().charAt(0);
    }

    public void setData(List<SapListDataModel> data) {
        // The given list is kept as is, not copied, so the sort below also reorders the caller's
        // list.
        this.data = data;
        assignPinyinWithList();
        Collections.sort(this.data, new LetterComparator());
        notifyDataSetChanged();
    }

    /**
     * 往适配器中添加数据
     */
    public void appendData(List<SapListDataModel> backList) {
        // New records are added to the current list, then every record, old and new, gets its sort
        // letter recomputed and the whole list is sorted again.
        data.addAll(backList);
        assignPinyinWithList();
        Collections.sort(data, new LetterComparator());
        notifyDataSetChanged();
    }

    public List<SapListDataModel> getData() {
        return data;
    }

    /**
     * 为list里面的每个对象赋值，拼音首字母
     */
    private void assignPinyinWithList() {
        for (SapListDataModel model : data) {
            String pinyinResult = getPinyinInitial(model.getH1());
            model.setSortLetter(pinyinResult);
        }
    }

    /**
     * 获取拼音首字母，非字母开头返回 "#"
     */
    private String getPinyinInitial(String str) {
        // If the letter check passes, pinyin4j gives no reading for a Latin first char such as
        // 'A', so the string's own first char is used. For 张 it gives the toneless "zhang", so the
        // result is "z".
        if (str == null) {
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        if (isAlphabetic(PinyinSortUtils.toPinyin(str))) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
                // For a character with several readings, only the first returned reading is used.
                return (pinyins != null ? pinyins[0] : str).charAt(0) + "";
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
                // If the output format is rejected, the first character of PinyinSortUtils's pinyin is
                // used instead.
                return PinyinSortUtils.toPinyin(str).charAt(0) + "";
            }
        }
        return "#";
    }

    /**
     * 判断首字母是否为字母
     */
    public static boolean isAlphabetic(String s) {
        // The pattern is anchored with ^ and matched with find, so only the first character is
        // tested: "a1" matches and "1a" does not.
        Pattern p = Pattern.compile("^[A-Za-z]");
        Matcher m = p.matcher(s);
        return m.find();
    }
}
