/*
 * Shows a list of image URLs as a grid of square CustomImageViews with one, two or three rows.
 * setImagesData picks the rows and columns from the count and adds or removes children to match.
 * layoutImages then sets this view's height and places each child, handing it its URL. The cell
 * size comes from gridWidth, the screen width minus 80dp, split into three columns with gaps.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altebex.yiyuntong.utils.DisplayUtils;

import java.util.List;

public class NineGridLayout extends ViewGroup {

    /**
     * The list last given to setImagesData, held by reference; while it is null, setImagesData
     * adds every child from scratch.
     */
    private List<String> imageUrls;

    /**
     * 默认图片间隔
     */
    private int gap = 5;

    /**
     * 宫格可显示的宽度
     */
    private int gridWidth;

    /**
     * Set by computeLayout and read by layoutImages and getCellPosition.
     */
    private int columnCount;
    private int rowCount;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayUtils displayUtil = DisplayUtils.getInstance(getContext());
        // Only this constructor sets gridWidth; the one-argument constructor leaves it at 0.
        gridWidth = displayUtil.getScreenWidth() - displayUtil.dip2px(80);  //此处给80dp的左右外边距
    }

    public NineGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * 布局子视图
     */
    private void layoutImages() {
        int length = imageUrls.size();
        // Cell side: three cells and two gaps fill gridWidth. For example, gridWidth 905 with gap
        // 5 gives (905 - 10) / 3 = 298.
        int gridLow = (gridWidth - 2 * gap) / 3;
        ViewGroup.LayoutParams pp = getLayoutParams();
        // Height holds rowCount cells and the gaps between them, e.g. 2 rows of 298 with gap 5
        // give 601. getLayoutParams must not be null here.
        pp.height =  rowCount * gridLow + (rowCount - 1) * gap;
        setLayoutParams(pp);
        for (int i = 0; i < length; i++) {
            CustomImageView imageView = (CustomImageView) getChildAt(i);
            imageView.setImageUrl(imageUrls.get(i));
            int[] position = getCellPosition(i);
            // Children are placed directly with layout(). Example: index 4 in a 3-column grid is
            // row 1, column 1, so with cell 298 and gap 5, left = top = 303.
            int left = position[1] * (gap + gridLow);
            int top = position[0] * (gap + gridLow);
            int right = left + gridLow;
            int bottom = top + gridLow;
            imageView.layout(left, top, right, bottom);
        }

    }


    /**
     * Linear search for the row and column of index count. An index beyond rowCount * columnCount
     * matches nothing and returns row 0, column 0.
     */
    private int[] getCellPosition(int count) {
        int[] position = new int[2];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (columnCount * i + j == count) {
                    position[0] = i;
                    position[1] = j;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 创建imageView
     * @return
     */
    private CustomImageView createImageView() {
        CustomImageView imageView = new CustomImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置图片点击事件
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return imageView;
    }

    /**
     * One to three images use one row with a column for each image; four use 2 x 2; five and six
     * use 2 rows of 3; seven or more use 3 x 3.
     */
    private void computeLayout(int count) {
        if (count <= 3) {
            rowCount = 1;
            columnCount = count;
        } else if ( (count <= 6)) {
            rowCount = 2;
            columnCount = 3;
            if (count == 4) {  //2行2列
                columnCount = 2;
            }
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(List<String> lists) {
        // Null or empty input returns at once, leaving the current children and URLs as they are.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        computeLayout(lists.size());
        if (imageUrls == null) {
            for (int i = 0; i < lists.size(); i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            // Later calls reuse the existing children and add or remove only the difference; for
            // example, going from 3 to 5 URLs adds 2 views.
            int oldGridChildCount = imageUrls.size();
            int newGridChildCount = lists.size();

            if (oldGridChildCount > newGridChildCount) {
                removeViews(newGridChildCount - 1, oldGridChildCount - newGridChildCount);
            } else if (oldGridChildCount < newGridChildCount) {
                for (int i = 0; i < newGridChildCount - oldGridChildCount; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }
        }

        this.imageUrls = lists;

        layoutImages();
    }
}
