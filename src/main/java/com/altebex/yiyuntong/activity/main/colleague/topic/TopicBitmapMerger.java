/*
 * Renders up to nine bitmaps into one combined bitmap for a topic header ImageView, as the
 * AvatarComposer registered under the fixed string returned by getKey. compose first rejects an
 * unusable list. It then widens the view's layout params in step with the bitmap count and sizes a
 * new ARGB_8888 bitmap from them. Finally it lets CollageLayout draw the bitmaps onto that bitmap.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altebex.sdk.avatar.AvatarComposer;
import com.altebex.sdk.avatar.CollageLayout;
import com.altebex.sdk.avatar.GridGeometry;
import com.altebex.sdk.util.DensityUtils;

import java.util.List;

public class TopicBitmapMerger implements AvatarComposer {

	@Override
	public String getKey() {
		return "hor@";
	}

	@Override
	public Bitmap compose(List<Bitmap> bitmaps, Context context, ImageView ivTopicHead) {
		// Lists with zero or more than nine bitmaps yield null, and only the first entry is
		// checked for null.
		if (bitmaps.size() < 1 || bitmaps.size() > 9) {
			return null;
		}
		if (bitmaps.get(0) == null) {
			return null;
		}

		ViewGroup.LayoutParams params = ivTopicHead.getLayoutParams();
		// The view's own params object is changed in place. With height 40 and three bitmaps,
		// width becomes 40 + (120 - 1) / 2 = 40 + 59 = 99 by integer division.
		if (null != params && bitmaps.size() > 1) {
			//高度为基准,宽度是根据张数递增
			params.width = params.height + ((params.height * bitmaps.size()) - 1) / 2;
		}

		int width = 0, height = 0;
		if (null != params) {
			// Params values go through dp2px, so they are taken as dp. The results must be
			// positive, because Bitmap.createBitmap rejects zero or negative sizes.
			width = DensityUtils.dp2px(context,params.width);
			height = DensityUtils.dp2px(context,params.height);
		} else {
			width = DensityUtils.dp2px(context,70);
			height = DensityUtils.dp2px(context,70);
		}

		Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combined);
		CollageLayout layout = new CollageLayout(new CollageLayout.CollageCallback() {
			@Override
			public float[] computeRows(int count) {
				return new float[]{1f, 1f};
			}

			@Override
			public float[] computeCells(int i, int count, float whRatio, float[] dst) {
				return GridGeometry.computeCells(i, count, whRatio, dst);
			}
		});
		// The shorter side is passed as the size. computeRows reports two equal rows whatever the
		// count, and cell placement is delegated to GridGeometry.
		layout.draw(canvas, Math.min(width, height), bitmaps);
		return combined;
	}

}
