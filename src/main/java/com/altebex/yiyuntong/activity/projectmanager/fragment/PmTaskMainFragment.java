/*
 * Hosts one project's two tabs, a task list and a file list, in a ViewPager, and routes the shared
 * add button, the tab headers and the settings button. onActivityCreated reads the ProjectData
 * extra from the hosting activity's intent, builds both child fragments with the project id and
 * wires the pager. Page callbacks keep currentPage, the add-button label and the sliding indicator
 * in step. The add button opens a new-task screen on page 0, or on page 1 an image picker whose
 * picked or uploaded file ids are attached to the project before the file list reloads. Results
 * from started screens refresh the title or the visible child list, and a local broadcast makes
 * the fragment call finish().
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.projectmanager.PmTaskPresenter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.activity.PmCommonActivity;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskAttachAddAPI;
import com.altebex.yiyuntong.network.api.ImageUploadRequest;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.widget.ImagePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTaskMainFragment extends PmBaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, ProjectManagerCommonView<JSONObject> {
	public static final String FRAGMENT_TAG = "PmTaskMainFragment";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * started screens apart.
	 */
	static final int REQUEST_CODE_SETTING = 0x6F;
	static final int REQUEST_CODE_TASK = 0x70;
	static final int REQUEST_CODE_FILE = 0x71;
	PmTaskPresenter pmTaskPresenter;
	ViewPager viewPager;
	/**
	 * Index of the selected pager page, changed only in onPageSelected; it picks the add-button
	 * action and which child reloads after a task or file result.
	 */
	int currentPage = 0;
	private ImageView slideLine;
	/**
	 * Half the screen width in pixels, set by initTabLine; onPageScrolled multiplies it by the
	 * scroll position to place the indicator.
	 */
	private int tabLineWidth;
	ProjectData projectData;
	PagerAdapter pagerAdapter;
	/**
	 * Created lazily on first attach and then reused; each caller sets fresh params before
	 * posting.
	 */
	PmTaskAttachAddAPI pmTaskAttachAddAPI;
	LinearLayout task_add;
	/**
	 * Index 0 holds the task list and index 1 the file list; the adapter, onActivityResult and the
	 * attach callbacks rely on these positions, and the callbacks cast index 1 to
	 * PmTaskListFileFragment.
	 */
	ArrayList<PmBaseFragment> fragments;

	/**
	 * 初始化游标并设置其长度
	 */
	private void initTabLine() {
		int screenW;
		// API 18 and above use getRealMetrics, which counts the full display width; older levels
		// use Display.getWidth.
		if (Build.VERSION.SDK_INT > 17) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			screenW = dm.widthPixels;
		} else {
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			screenW = wm.getDefaultDisplay().getWidth();
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
		// 设置游标宽度为屏幕宽度的一半
		tabLineWidth = screenW / 2;
		params.width = tabLineWidth;
		slideLine.setLayoutParams(params);
	}

	/**
	 * True when the current user id equals the creator or any member id, compared
	 * case-insensitively; used only to decide whether the settings button works.
	 */
	public boolean isPmMember() {
		String userid = UserSession.getInstance().getUserData().getUserid();
		if (userid.equalsIgnoreCase(projectData.getCreateUser())) {
			return true;
		}
		for (ProjectData.Member member : projectData.getOaPrmus()) {
			if (userid.equalsIgnoreCase(member.getUserid())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			projectData = (ProjectData) intent.getSerializableExtra("projectData");
			// Without the extra the fragment toasts and leaves, and the return stops the setup
			// below from reading a null project.
			if (projectData == null) {
				showToast("参数缺失");
				back();
				return;
			}
		}

		pmTaskPresenter = new PmTaskPresenter(this);
		setTitle(projectData.getProName());
		findView(R.id.top_submit_btn).setVisibility(View.GONE);
		findView(R.id.return_btn).setVisibility(View.VISIBLE);
		findView(R.id.return_btn).setOnClickListener(this);
		findView(R.id.tab_task).setOnClickListener(this);
		findView(R.id.tab_file).setOnClickListener(this);
		slideLine = (ImageView) findView(R.id.slide_line);
		viewPager = (ViewPager) findView(R.id.pm_pager);
		task_add = (LinearLayout) findView(R.id.project_add);
		// Only the creator or a project member sees the add button; for others the listener is
		// also removed so the hidden view ignores clicks.
		if (isCreator(projectData.getCreateUser()) || isProMember(projectData.getOaPrmus())) {
			task_add.setVisibility(View.VISIBLE);
			task_add.setOnClickListener(this);
		} else {
			task_add.setVisibility(View.GONE);
			task_add.setOnClickListener(null);
		}

		fragments = new ArrayList<>();
		PmTaskListFragment task = new PmTaskListFragment();
		task.setParams("proid", projectData.getProid());
		PmTaskListFileFragment file = new PmTaskListFileFragment();
		file.setParams("proid", projectData.getProid());
		file.setParams("createUser", projectData.getCreateUser());
		fragments.add(task);
		fragments.add(file);

		pagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Non-members get the settings button hidden with no listener attached.
		if (!isPmMember()) {
			findView(R.id.setting).setVisibility(View.GONE);
		} else {
			findView(R.id.setting).setOnClickListener(this);
		}

		// Must run after slideLine is found above, since it edits that view's layout params.
		initTabLine();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled or other codes change nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_SETTING:
					boolean finish = data.getBooleanExtra("finish",false);
					if (finish){
						back();
					}
					// The settings screen returns an updated projectData, which replaces the local
					// copy and the title.
					projectData = (ProjectData) data.getSerializableExtra("projectData");
					setTitle(projectData.getProName());
					break;
				// A finished task or file screen reloads whichever child is on screen through its
				// onLoadingView(true).
				case REQUEST_CODE_TASK:
					((ProjectManagerCommonView<String>) fragments.get(currentPage))
							.onLoadingView(true);
					break;
				case REQUEST_CODE_FILE:
					((ProjectManagerCommonView<String>) fragments.get(currentPage))
							.onLoadingView(true);
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.project_add:
				// The add button's action depends on the visible page.
				switch (currentPage) {
					case 0:
						Intent intent = PmCommonActivity.getStartIntent(getActivity(),
								"PmNewTaskFragment", params);
						// The new-task screen receives the project as an extra and reports back
						// under REQUEST_CODE_TASK.
						Bundle extras = new Bundle();
						extras.putSerializable("projectData", projectData);
						intent.putExtras(extras);
						startActivityForResult(intent, REQUEST_CODE_TASK);
						break;
					case 1:
						ImagePickerDialog dialog = new ImagePickerDialog();
						dialog.setPickerCallback(new ImagePickerDialog.PickerCallback() {
							@Override
							public void onFileidObtained(ArrayList<UserFileData> data) {
								// Builds a comma-separated id list, prefixing an id with "cs" when
								// its OSS key starts with "cs-" or contains the company code or
								// name, ignoring case; keys "cs-a" (id 12) and "other" (id 34)
								// give "cs12,34".
								StringBuilder sb = new StringBuilder();
								for (int i = 0; i < data.size(); i++) {
									UserFileData fileData = data.get(i);
									String ossKey = fileData.getOssKey();
									if (ossKey.startsWith("cs-")
											|| ossKey.toLowerCase().contains(
													UserSession.getInstance().getUserData()
															.getCompanycode().toLowerCase())
											|| ossKey.toLowerCase().contains(
													UserSession.getInstance().getUserData()
															.getCompanyname().toLowerCase())) {
										sb.append("cs");
									}
									sb.append(fileData.getFileid());
									// Adds a comma after every id except the last.
									if (i != data.size() - 1) {
										sb.append(",");
									}
								}

                                showLoading2();
								if (pmTaskAttachAddAPI == null) {
									pmTaskAttachAddAPI = new PmTaskAttachAddAPI();
								}
								Map<String, String> param = new HashMap<>();
								param.put("proid", projectData.getProid());
								param.put("fileid", sb.toString());
								pmTaskAttachAddAPI.setParamsInput(param);
								// On success the loader is hidden and the file list shows its own
								// loader and reloads; on failure the loader is only hidden.
								pmTaskAttachAddAPI.asyncPost(new ApiRequest.RequestCallback2() {
									@Override
									public void onRequestFailed(Exception e, String msg) {
										hideLoading2();
									}

									@Override
									public void onRequestSuccess(ApiRequest<?> req) {
										hideLoading2();
										((PmTaskListFileFragment) fragments.get(1)).showLoading2();
										((PmTaskListFileFragment) fragments.get(1)).onLoadingView(true);
									}
								});
							}

							@Override
							public void onImageCliped(final Bitmap bm, final File photo) {
								ImageUploadRequest request = new ImageUploadRequest();
								request.setFile(photo);
								showLoading2();
								request.asyncPost(new ApiRequest.RequestCallback2() {
									@Override
									public void onRequestFailed(Exception e, String msg) {
										hideLoading2();
										showToast("上传失败");
									}

									@Override
									public void onRequestSuccess(ApiRequest<?> req) {
										hideLoading2();
										try {
											// A result without "fileid" throws JSONException,
											// which is reported as an upload failure.
											JSONObject jsonResult = (JSONObject) req.lastResult();
											String fileid = jsonResult.getString("fileid");
											if (pmTaskAttachAddAPI == null) {
												pmTaskAttachAddAPI = new PmTaskAttachAddAPI();
											}
											Map<String, String> param = new HashMap<>();
											param.put("proid", projectData.getProid());
											param.put("fileid", fileid);
											pmTaskAttachAddAPI.setParamsInput(param);
											pmTaskAttachAddAPI
													.asyncPost(new ApiRequest.RequestCallback2() {
														@Override
														public void onRequestFailed(Exception e,
																String msg) {
															showToast("上传失败");
														}
														@Override
														public void onRequestSuccess(
																ApiRequest<?> req) {
                                                            ((PmTaskListFileFragment) fragments.get(1)).showLoading2();
                                                            ((PmTaskListFileFragment) fragments.get(1)).onLoadingView(true);
														}
													});
										} catch (JSONException e) {
											showToast("上传失败");
										}
									}
								});
							}
						});
						dialog.show(getActivity().getSupportFragmentManager());
						break;
				}
				break;
            // The settings screen gets no params, only the project in extras, and reports back
            // under REQUEST_CODE_SETTING.
            case R.id.setting:
                Intent intent1 = PmCommonActivity.getStartIntent(getActivity(),
                        "PmSettingFragment", null);
                Bundle extras1 = new Bundle();
                extras1.putSerializable("projectData", projectData);
                intent1.putExtras(extras1);
                startActivityForResult(intent1, REQUEST_CODE_SETTING);
                break;
			// The tab headers only move the pager; onPageSelected then updates the page state.
			case R.id.tab_task:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tab_file:
				viewPager.setCurrentItem(1);
				break;
			case R.id.return_btn:
				back();
				break;
		}
	}

	/**
	 * These hooks are empty because this host loads no data itself; its child lists do.
	 */
	@Override
	public void onLoadingView(boolean loadData) {

	}

	@Override
	public void onPreLoadView() {

	}

	@Override
	public void onLoadedView(JSONObject result) {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver stays live for the
		// fragment's whole lifetime.
		IntentFilter filter = new IntentFilter("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_project_manager_entry_main, null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
		// 滑动游标
		params.leftMargin = (int) ((position + positionOffset) * tabLineWidth);
		slideLine.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		// The add button's label switches between the task and document actions to match the page.
		this.currentPage = position;
		switch (position) {
			case 0:
				findTextViewById(R.id.add_text).setText("创建新任务");
				break;
			case 1:
				findTextViewById(R.id.add_text).setText("添加文档");
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the delete-project action the fragment calls finish().
            if (intent.getAction().equals("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO")) {
                finish();
            }
        }
    };

	/**
	 * Serves the prebuilt children by position; FragmentPagerAdapter calls getItem only when it
	 * holds no fragment for that position, and each call first passes this fragment's params to
	 * the child.
	 */
	class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			fragments.get(position).setParams(params);
			return fragments.get(position);
		}
	}
}
