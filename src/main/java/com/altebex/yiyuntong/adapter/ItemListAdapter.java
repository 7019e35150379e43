/*
 * Adapts form entries from a FormView into rows of title and value, with a numbered caption on the
 * first row. Each row's title is dataProvider.getText(position), and its value is looked up in
 * that position's form map under that same title.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.mvp.contract3.FormView;

import java.util.Map;

/**
 * 元素列表适配器
 */
public class ItemListAdapter extends BaseAdapter {
    private Context context ;
    private FormView dataProvider ;
    public ItemListAdapter(Context context , FormView dataProvider){
        this.context = context ;
        this.dataProvider = dataProvider ;
    }

    @Override
    public int getCount() {
        return dataProvider.getFormCount();
    }

    @Override
    public Object getItem(int position) {
        return  getItemMap(position) ;
    }

    public Map<String,Object> getItemMap(int position){
        return dataProvider.getFormData(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null ==convertView){
            convertView = View.inflate(context,R.layout.zhaoji_infi_song_item,null);
        }
        TextView songID = ViewFinder.findCachedView(convertView,R.id.song_id);
        // Since position is always below getCount, only position 0 passes; e.g. with 5 rows,
        // position 0 gives 第1条 and positions 1 to 4 hide the caption.
        if(position%getCount()==0){
            songID.setText("第"+(position/getCount()+1)+"条");
            songID.setVisibility(View.VISIBLE);
        } else {
            songID.setVisibility(View.GONE);
        }
            TextView songTitle = ViewFinder.findCachedView(convertView, R.id.title);
        songTitle.setText(dataProvider.getText(position));
        TextView songContent = ViewFinder.findCachedView(convertView, R.id.content);
        // Concatenating with an empty string turns a missing key or null value into the text null.
        songContent.setText(dataProvider.getFormData(position).get(dataProvider.getText(position))+"");
        return convertView;
    }
}
