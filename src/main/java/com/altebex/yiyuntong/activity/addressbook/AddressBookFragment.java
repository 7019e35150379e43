/*
 * Shows four address-book pages (all contacts, departments, groups, collection) in a ViewPager,
 * with tab buttons and a sliding underline that tracks the scroll position. The child pages report
 * title changes through listener interfaces that this fragment implements. Each of those callbacks
 * hides the host MainActivity's title action view when the title is "通讯录" and shows it otherwise.
 * It writes the title text only while this fragment is not hidden. All wiring happens in
 * onActivityCreated, so refreshAll and the title callbacks depend on that having run.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.adapter.AddressBookPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

/**
 * 
* @ClassName: AddressBookFragment 
* @Description: 通讯录的Fragment
*
 */
@Deprecated
public class AddressBookFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,AllAddressBookFragment.SectionChangeListener, CollectionFragment.CollectionTitleListener, DepartmentAddressBookFragment.OrgSelectListener, GroupFragment.OnGroupSelectListener {
	/**
	 * Pages sit at indexes 0 to 3 in the order they are added to fragments, and onClick relies on
	 * that order.
	 */
	private ViewPager viewPager;
	private ImageView slideLine;
	/**
	 * Pixel width of the underline, set to a quarter of the screen width by updateSlideWidth and
	 * reused by onPageScrolled to position it.
	 */
	private int slideWidth;
	private ProgressBar progressBar;
	/**
	 * Mirrors the last onHiddenChanged value; the title callbacks skip setting the title text
	 * while it is true.
	 */
	private boolean hidden;
	private AllAddressBookFragment allFragment;
	private DepartmentAddressBookFragment departmentFragment;
	private GroupFragment groupFragment;
	private CollectionFragment collectionFragment;
	/**
	 * List order defines page positions: all, department, group, collection.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.addressbook_fragment_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		allFragment = new AllAddressBookFragment();
		departmentFragment = new DepartmentAddressBookFragment();
		groupFragment = new GroupFragment();
		collectionFragment = new CollectionFragment();
		// Listeners are set before the pages reach the adapter because the children read them in
		// their own onActivityCreated; AllAddressBookFragment hands sectionListener to its
		// presenter there.
		allFragment.setSectionListener(this);
		departmentFragment.setListener(this);
		collectionFragment.setTitleListener(this);
		fragments.add(allFragment);
		fragments.add(departmentFragment);
		fragments.add(groupFragment);
		fragments.add(collectionFragment);
		slideLine = (ImageView) findView(R.id.slide_line);
		// Must follow the slideLine lookup, since updateSlideWidth resizes that view.
		updateSlideWidth();
		viewPager = (ViewPager) findView(R.id.address_book_viewpager);
		viewPager.setOnPageChangeListener(this);
		// Keeps up to two pages on each side of the current one alive, so from page 0 pages 1 and
		// 2 stay loaded but page 3 may be torn down.
		viewPager.setOffscreenPageLimit(2);
		findView(R.id.all_tab).setOnClickListener(this);
		findView(R.id.department_tab).setOnClickListener(this);
		findView(R.id.group_tab).setOnClickListener(this);
		findView(R.id.collection_tab).setOnClickListener(this);

		progressBar = (ProgressBar) findView(R.id.progress_bar);

		// Uses the child fragment manager because the pages are nested inside this fragment.
		AddressBookPagerAdapter adapter = new AddressBookPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Above API 17, getRealMetrics gives the full display width including system decorations;
	 * older devices use the legacy getWidth. Example: a 1080 px wide screen gives slideWidth 270.
	 */
	private void updateSlideWidth() {
		int width;
		if (Build.VERSION.SDK_INT > 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			width = metrics.widthPixels;
		} else {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
		}
		// The cast assumes the underline's parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
		slideWidth = width / 4;
		layoutParams.width = slideWidth;
		slideLine.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.all_tab){
			viewPager.setCurrentItem(0);
		}else if(v.getId()==R.id.department_tab){
			viewPager.setCurrentItem(1);
		}else if(v.getId()==R.id.group_tab){
			viewPager.setCurrentItem(2);
		}else if(v.getId()==R.id.collection_tab){
			viewPager.setCurrentItem(3);
		}else if (v.getId() == R.id.search_btn) {
			new ActivityNavigator(getActivity()).openAddressBookSearch();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
		layoutParams.leftMargin = (int) ((offset + position) * slideWidth);
		slideLine.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-applies AutoSize density conversion against a 375-unit design width each time the
		// fragment resumes.
		AutoSize.autoConvertDensity(getActivity(),375,true);
	}

	@Override
	public void onSectionChanged(String section) {
		try {
			if(section.equals("通讯录")){
				((MainActivity)getActivity()).getTitleActionView().setVisibility(View.GONE);
			}else {
				((MainActivity)getActivity()).getTitleActionView().setVisibility(View.VISIBLE);
			}
			if (!hidden) {
				((MainActivity) this.getActivity()).getTitleTextView().setText(section);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onOrgSelected(String title) {
		if(title.equals("通讯录")){
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.GONE);
		}else {
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.VISIBLE);
		}
		if (!hidden) {
			((MainActivity) this.getActivity()).getTitleTextView().setText(title);
		}
	}

	@Override
	public void onTitleChanged(String title) {
		if(title.equals("通讯录")){
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.GONE);
		}else {
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.VISIBLE);
		}
		if (!hidden) {
			((MainActivity) this.getActivity()).getTitleTextView().setText(title);
		}
	}

	@Override
	public void onGroupSelected(String title) {
		if(title.equals("通讯录")){
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.GONE);
		}else {
			((MainActivity)getActivity()).getTitleActionView().setVisibility(View.VISIBLE);
		}
		if (!hidden) {
			((MainActivity) this.getActivity()).getTitleTextView().setText(title);
		}
	}

	/**
	 * Requires onActivityCreated to have run; before that the child fields are null and the calls
	 * throw.
	 */
	public void refreshAll(){
		allFragment.onRefresh();
		departmentFragment.onRefresh();
		groupFragment.onRefresh();
		collectionFragment.onRefresh();
	}

}
