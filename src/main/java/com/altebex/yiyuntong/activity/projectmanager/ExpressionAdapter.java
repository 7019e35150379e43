package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the smiley picker: a cell per icon name (emoij_N, or delete_expression for the
 * delete key), drawn from the drawable of that name.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        int size = (int) (getContext().getResources().getDisplayMetrics().density * 32);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        int id = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
