/*
 * Holds one node of a gesture grid: its pixel bounds, derived center, grid index and an ImageView
 * whose background follows the node's state. setState is the one method that touches the view,
 * swapping its drawable for states 0, 1 and 2. Equality and hashing use only the bounds and the
 * ImageView, so state, index and center do not affect them.
 */
package com.altebex.yiyuntong.widget;

import android.widget.ImageView;

import com.altebex.yiyuntong.R;

public class GesturePoint {

    private int leftX;

    private int rightX;

    private int topY;

    private int bottomY;

    private ImageView imageView;

    private int centerX;

    private int centerY;

    /**
     * Selects the normal, pressed or wrong node drawable in setState. It starts at 0, but no
     * drawable is applied until setState is called.
     */
    private int state;

    private int index;

    /**
     * Center is the truncated integer midpoint: left 100 and right 251 give centerX 175. Changing
     * the bounds later through setters does not recompute the center.
     */
    public GesturePoint(int leftX, int rightX, int topY, int bottomY , ImageView imageView, int index) {
        super();
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.imageView = imageView;
        centerX = (leftX + rightX) / 2;
        centerY = (topY + bottomY) / 2;
        this.index = index;
    }

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getState() {
        return state;
    }

    /**
     * Any other value is stored but leaves the current background in place.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                imageView.setBackgroundResource(R.mipmap.gesture_node_normal);
                break;
            case 1:
                imageView.setBackgroundResource(R.mipmap.gesture_node_pressed);
                break;
            case 2:
                imageView.setBackgroundResource(R.mipmap.gesture_node_wrong);
                break;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Combines the same fields that equals compares, so equal points hash alike. Changing bounds
     * or the view through setters changes the hash of a point already stored in a hash-based
     * collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + bottomY;
        result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
        result = prime * result + leftX;
        result = prime * result + rightX;
        result = prime * result + topY;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GesturePoint other = (GesturePoint) obj;
        if (bottomY != other.bottomY) {
            return false;
        }
        // Two points with null views count as equal on this field.
        if (imageView == null) {
            if (other.imageView != null) {
                return false;
            }
        } else if (!imageView.equals(other.imageView)) {
            return false;
        }
        if (leftX != other.leftX) {
            return false;
        }
        if (rightX != other.rightX) {
            return false;
        }
        if (topY != other.topY) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Point [leftX=" + leftX + ", rightX=" + rightX + ", topY=" + topY + ", bottomY=" + bottomY + "]";
    }
}
