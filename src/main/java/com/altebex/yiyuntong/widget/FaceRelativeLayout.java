/*
 * Builds the chat input bar's emoji panel. After inflation it looks up the child views, turns each
 * page of EmojiManager's emoji lists into a six-column GridView, and shows the grids in a
 * ViewPager with one dot indicator per page. The page list has a blank page at each end, and
 * landing on a blank page bounces back to the nearest real one. Tapping an emoji inserts its
 * spannable form at the cursor, and a delete item removes one character or one bracketed token.
 * The face, tab and text buttons switch between the panel and the keyboard by changing button
 * visibility.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.EmojiAdapter;
import com.altebex.yiyuntong.adapter.ViewPagerAdapter;
import com.altebex.yiyuntong.model.ChatEmojiData;
import com.altebex.yiyuntong.utils.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText replyEdit;
	private ImageView faceBtn;
	private ImageView tabBtn;
	private TextView sendBtn;
	private ImageView voiceBtn;
	private ImageView addImgBtn;
	private LinearLayout indicatorContainer;
	private Context context;
	private ArrayList<View> pageViews;
	/**
	 * Page i of this list is pager item i + 1, because of the leading blank page.
	 */
	private List<List<ChatEmojiData>> emojiPages;
	private ViewPager viewPager;
	private ArrayList<ImageView> indicators;
	/**
	 * Index into emojiPages and adapters, equal to pager position minus one; onItemClick reads it
	 * to find the adapter of the visible grid.
	 */
	private int currentPage = 0;
	/**
	 * One adapter per emoji page, in the same order as emojiPages.
	 */
	private List<EmojiAdapter> adapters;

	private View faceChooser;


	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This must be set before initViews, which builds the grids and indicators from this list;
		// the child views are only found once inflation has finished.
		emojiPages = EmojiManager.getInstance().emojiLists;
		initViews();
	}

	private void initViews() {
		// The order matters: the grids fill pageViews, the indicators are made one per pageViews
		// entry, and the pager needs both.
		findViews();
		initFaceGrids();
		initIndicators();
		initViewPager();

	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_contains);

		replyEdit = (EditText) findViewById(R.id.et_reply);
		indicatorContainer = (LinearLayout) findViewById(R.id.iv_image);
		replyEdit.setOnClickListener(this);
		addImgBtn = (ImageView) findViewById(R.id.btn_img);

		faceBtn = (ImageView) findViewById(R.id.btn_face);
		faceBtn.setOnClickListener(this);

		faceChooser = findViewById(R.id.ll_facechoose);
		sendBtn = (TextView) findViewById(R.id.btn_send);
		tabBtn = (ImageView) findViewById(R.id.btn_tab);
		tabBtn.setOnClickListener(this);
		voiceBtn = (ImageView) findViewById(R.id.btn_voice);
	}

	private void initFaceGrids() {
		// Example: with 3 emoji pages, pageViews holds 5 views: blank, grid 0, grid 1, grid 2,
		// blank.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		adapters = new ArrayList<>();
		for (int i = 0; i < emojiPages.size(); i++) {
			GridView view = new GridView(context);
			EmojiAdapter adapter = new EmojiAdapter(context,
					emojiPages.get(i));
			view.setAdapter(adapter);
			adapters.add(adapter);
			// All grids share one listener, and onItemClick tells them apart by currentPage, not
			// by parent.
			view.setOnItemClickListener(this);
			view.setNumColumns(6);
			view.setBackgroundColor(getResources()
					.getColor(R.color.input_background));
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void initIndicators() {
		indicators = new ArrayList<ImageView>();
		ImageView imageView;

		// There is one dot per pageViews entry, blanks included, so dot index equals pager
		// position; the first and last dots are hidden.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.d1);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			indicatorContainer.addView(imageView, layoutParams);

			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			// Dot 1 starts lit because the pager opens on position 1, the first real page.
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			indicators.add(imageView);

		}
	}

	private void initViewPager() {
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// Start on position 1, the first real grid; its index in adapters is 0.
		viewPager.setCurrentItem(1);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Example: pager position 2 is emoji page 1. On a blank page this is briefly -1 or
				// emojiPages.size(), until the jump below selects a real page and this runs again.
				currentPage = arg0 - 1;

				updateIndicator(arg0);
				// Landing on a blank end page moves one step inward, so the user cannot stay on a
				// blank page.
				if (arg0 == indicators.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						viewPager.setCurrentItem(arg0 + 1);
						indicators.get(1).setBackgroundResource(R.drawable.d2);

					} else {
						viewPager.setCurrentItem(arg0 - 1);
						indicators.get(arg0 - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void updateIndicator(int position) {
		// Dot 0 is skipped; it and the last dot are GONE, so their background does not show.
		for (int i = 1; i < indicators.size(); i++) {
			if (position == i) {
				indicators.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				indicators.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * Returns true only if the panel was visible and has now been hidden.
	 */
	public boolean hideFacePanel() {
		boolean wasFaceShowing = false;
		if (faceChooser.getVisibility() == View.VISIBLE) {
			wasFaceShowing = true;
			faceChooser.setVisibility(View.GONE);
			faceBtn.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.VISIBLE);
			tabBtn.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			addImgBtn.setVisibility(View.GONE);
		}
		return wasFaceShowing;
	}

	/**
	 * Returns true only if the panel was hidden and is now shown; unlike hideFacePanel, this
	 * leaves addImgBtn unchanged.
	 */
	public boolean showFacePanel() {
		boolean wasFaceShowing;
		if (faceChooser.getVisibility() == View.GONE) {
			wasFaceShowing = true;
			faceChooser.setVisibility(View.VISIBLE);
			faceBtn.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
			tabBtn.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.VISIBLE);
		} else {
			return false;
		}

		return wasFaceShowing;
	}

	/**
	 * Running count of inserted emoji: raised on each insert, lowered on each delete tap, and
	 * checked against the cap in onItemClick.
	 */
	int emojiNum = 0;

	public void resetEmojiNum() {
		this.emojiNum = 0;
	}

	public ImageView getAddImgBtn() {
		return addImgBtn;
	}

	public int getEmojiNum() {
		return emojiNum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_reply:
			hideFacePanel();
			break;
		case R.id.btn_face:
			if (faceChooser.getVisibility() == View.VISIBLE) {
				faceChooser.setVisibility(View.GONE);
			} else {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so that the panel and the soft input are not on
				// screen together.
				imm.hideSoftInputFromWindow(faceChooser.getWindowToken(), 0);
				showFacePanel();
			}
			break;
		case R.id.btn_tab:
			hideFacePanel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Once the count passes 31, every tap is ignored, the delete item included.
		if (emojiNum > 31) {
			return;
		}
		ChatEmojiData emojiData = (ChatEmojiData) adapters.get(currentPage).getItem(position);
		int selection = replyEdit.getSelectionStart();
		// The delete item is recognised by its icon resource id.
		if (emojiData.getId() == R.mipmap.icon_face_cancel) {
			emojiNum--;
			// 点击删除键
			String text2 = replyEdit.getText().toString();
			// At cursor 0 there is no character before the cursor, so nothing is deleted.
			if (selection > 0) {
				// If the character before the cursor is ']', the whole token back to the previous
				// '[' goes. Example: in "hi[smile]" with the cursor at 9, lastIndexOf gives 2, so
				// delete(2, 9) leaves "hi".
				String text = text2.substring(selection - 1, selection);
				if ("]".equals(text)) {
					int start = text2.lastIndexOf("[", selection - 1);
					int end = selection;
					replyEdit.getText().delete(start, end);
					return;
				}
				replyEdit.getText().delete(selection - 1, selection);
			}
		}

		Log.e("xxx", "selection------" + selection);
		// Only items with a non-empty character string are counted, reported to the listener and
		// inserted.
		if (!TextUtils.isEmpty(emojiData.getCharacter())) {
			emojiNum++;
			if (listener != null) {
				listener.onCorpusSelected(emojiData);
			}
			EmojiManager emoDao = EmojiManager.getInstance();
			SpannableString spannableString = emoDao.getFaceSpannable(getContext(),
					emojiData.getId(), emojiData.getCharacter());
			Log.e("xxx", "spannableString------" + spannableString.toString() + spannableString.toString().length() + spannableString.length());
			try {
				// Exceptions from the insert, such as an index outside the text, are printed, and
				// the tap is otherwise dropped.
				replyEdit.getEditableText().insert(selection, spannableString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private CorpusSelectedListener listener;

	public void setOnCorpusSelectedListener(CorpusSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for emoji picks; the layout calls onCorpusSelected once for each emoji, before
	 * inserting it.
	 */
	public interface CorpusSelectedListener {

		void onCorpusSelected(ChatEmojiData emojiData);
		void onCorpusCleared();
	}

}
