/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is
 * focused, enabled and non-empty, and empties its text when a tap ends over that icon. Focus
 * changes and text changes both go through setClearIconVisible, and the focused flag lets text
 * changes act only while focused.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;

/**
 * 说明:带删除图标的EditText
 *
 */

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener{

	private Drawable clearIcon;
	private boolean focused;
	
	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// Index 2 of getCompoundDrawables is the right drawable, so one set in XML is reused and
		// the bundled icon is used otherwise.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.edit_delete_icon);
		
		// setCompoundDrawables uses the drawable's existing bounds, so without these it would draw
		// with no size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				
				// The hit band runs from the drawable's left edge to the right padding: with width
				// 300, total right padding 50 and right padding 10, taps with 250 < x < 290 clear
				// the text.
				boolean isClicked = event.getX() > (getWidth() - getTotalPaddingRight()) &&
						(event.getX() < (getWidth() - getPaddingRight()));

				if (isClicked)
					this.setText("");
			}
		}
		
		// Always passed on so that normal cursor and focus handling still run.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		focused = hasFocus;
		if (hasFocus)
			setClearIconVisible(getText().length() > 0);
		else
			setClearIconVisible(false);
	}
	
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible && this.isEnabled() ? clearIcon : null;
		
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text set while unfocused leaves the icon hidden.
		if (focused) setClearIconVisible(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
