/*
 * Builds a two-page screen: page 0 lists favorite forms and page 1 lists forms by category, and
 * both are filled by one fetch in onCreate. A tab strip above the pager stays in step both ways.
 * Tapping a label moves the pager, and pager scrolling moves an underline half the screen wide and
 * recolors the labels. Category rows can add a form to favorites or post it as a shortcut, and any
 * favorite row operation asks to confirm a deletion. Both lists are shared with their adapters, so
 * they are changed in place and the adapter is then notified.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.QuickEntryChangedMessage;
import com.altebex.sdk.event.CommonFormsChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.FormCategoryAdapter;
import com.altebex.yiyuntong.adapter.FormCategoryGroupAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.FormAllCategoryData;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.request.DeleteCommonRequest;
import com.altebex.yiyuntong.request.FetchAllCategoriesRequest;
import com.altebex.yiyuntong.request.SaveQuickEntryRequest;
import com.altebex.yiyuntong.request.SetCommonApi;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddNewTaskActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView tabLine;
    private TextView usualFormLabel;
    private TextView customFormLabel;
    /**
     * This list is handed to favoriteAdapter below, so it is only cleared and refilled, never
     * reassigned; a new list object would leave the adapter showing the old one.
     */
    private List<FormCategoryData> favoriteForms = new ArrayList<>();
    private List<FormCategoryData> categoryForms = new ArrayList<>();
    /**
     * Kept in fields so the success callbacks can read lastResult from the request they started;
     * the favorite add and delete requests are rebuilt per operation, while addShortcutRequest is
     * created once and reused.
     */
    private SetCommonApi addFavoriteRequest;
    private DeleteCommonRequest deleteFavoriteRequest;
    private SaveQuickEntryRequest addShortcutRequest;
    private List<ListView> pageViews;
    private FormCategoryAdapter favoriteAdapter;
    private FormCategoryGroupAdapter categoryAdapter;
    /**
     * Set by initTabLine and used by onPageScrolled as both the underline width and the margin
     * step per page; it stays zero until initTabLine runs.
     */
    private int halfScreenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_task);
        showReturnButton();
        setPageTitle("快速创建");

        viewPager = findViewById(R.id.view_pager);
        usualFormLabel = findViewById(R.id.usual_form_label);
        customFormLabel = findViewById(R.id.custom_form_label);
        tabLine = findViewById(R.id.tab_line);
        // Runs before the page-change listener is attached, so every scroll callback already has
        // the real half width.
        initTabLine();
        viewPager.setOnPageChangeListener(this);

        // 设置tab标题点击事件
        usualFormLabel.setOnClickListener(this);
        customFormLabel.setOnClickListener(this);

        // 创建pagerAdapter，初始化viewpager中的view列表
        pageViews = new ArrayList<ListView>();
        ListView favoriteList = new ListView(AddNewTaskActivity.this);
        // A fully transparent cache colour hint, so the list draws no solid colour behind rows
        // while scrolling.
        favoriteList.setCacheColorHint(Color.parseColor("#00000000"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        favoriteList.setDividerHeight(1);
        favoriteList.setLayoutParams(params);
        pageViews.add(favoriteList);

        ListView categoryList = new ListView(AddNewTaskActivity.this);
        categoryList.setCacheColorHint(Color.parseColor("#00000000"));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        categoryList.setDividerHeight(1);
        categoryList.setLayoutParams(params2);
        pageViews.add(categoryList);

        FormPagerAdapter pageViewAdapter = new FormPagerAdapter();
        viewPager.setAdapter(pageViewAdapter);

        favoriteAdapter = new FormCategoryAdapter(AddNewTaskActivity.this, favoriteForms);
        favoriteList.setAdapter(favoriteAdapter);

        categoryAdapter = new FormCategoryGroupAdapter(AddNewTaskActivity.this, categoryForms);
        categoryList.setAdapter(categoryAdapter);

        FormCategoryGroupAdapter.OnFormOperationListener listener = new FormCategoryGroupAdapter.OnFormOperationListener() {
            @Override
            public void onOperation(int position, String item) {
                switch (item) {
                    case "加入常用":
                        addFavoriteRequest = new SetCommonApi(categoryAdapter.getForm(position).getMentid());
                        showLoading2();
                        addFavoriteRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> request) {
                                hideLoading2();
                                // The whole favorite list is replaced by the request's returned
                                // collection; clearing first avoids duplicates, and the raw cast
                                // assumes the result holds FormCategoryData items.
                                favoriteForms.clear();
                                favoriteForms.addAll((Collection) addFavoriteRequest.lastResult());
                                favoriteAdapter.notifyDataSetChanged();
                                showToast("添加成功");
                                // Other subscribers learn favorites changed; an add posts code 2
                                // and a delete posts code 3.
                                EventBus.getDefault().post(new CommonFormsChangedMessage(2));
                            }

                            @Override
                            public void onRequestFailed(Exception requestException, String errorMsg) {
                                hideLoading2();
                                requestException.printStackTrace();
                                showToast(errorMsg);
                            }
                        });
                        break;
                    case "加入快捷入口":
                        // Shown before the request starts; both callbacks in addToShortcuts call
                        // hideLoading2.
                        showBlockingLoading();
                        addToShortcuts(position);
                        break;
                    default:
                        break;
                }
            }
        };
        categoryAdapter.setListener(listener);

        // This listener ignores the item label, so any operation on a favorite row leads to the
        // delete prompt.
        favoriteAdapter.setListener(new FormCategoryGroupAdapter.OnFormOperationListener() {
            @Override
            public void onOperation(int position, String item) {
                OkCancelDialog dialog = new OkCancelDialog(AddNewTaskActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("是否删除");
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        // The form is looked up by the captured position when OK is pressed, not
                        // when the dialog opened.
                        deleteFavoriteRequest = new DeleteCommonRequest(favoriteAdapter.getCategory(position).getMentid());
                        showLoading2();
                        deleteFavoriteRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                            @Override
                            public void onRequestSuccess(BaseHttpApi<?> request) {
                                hideLoading2();
                                favoriteForms.clear();
                                favoriteForms.addAll((Collection) deleteFavoriteRequest.lastResult());
                                favoriteAdapter.notifyDataSetChanged();
                                // The pager adapter is notified too, so the pager refreshes after
                                // the favorite list shrinks.
                                viewPager.getAdapter().notifyDataSetChanged();
                                showToast("删除成功");
                                EventBus.getDefault().post(new CommonFormsChangedMessage(3));
                            }

                            @Override
                            public void onRequestFailed(Exception requestException, String errorMsg) {
                                hideLoading2();
                                requestException.printStackTrace();
                                showToast(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        // The first load appends to both lists without clearing; it runs once per onCreate, so the
        // lists start out empty.
        FetchAllCategoriesRequest request = new FetchAllCategoriesRequest();
        showLoading2();
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                // The result is cast to FormAllCategoryData, which carries the favorite and
                // category lists together.
                FormAllCategoryData data = (FormAllCategoryData) request.lastResult();
                favoriteForms.addAll(data.getFavoriteForm());
                categoryForms.addAll(data.getCategoryForm());
                categoryAdapter.notifyDataSetChanged();
                favoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(Exception requestException, String errorMsg) {
                hideLoading2();
                requestException.printStackTrace();
                showToast(errorMsg);
            }
        });
    }

    private void initTabLine() {
        int screenWidth;
        // On API 17 and later getRealMetrics reports the full display width, including system
        // decoration areas; older versions fall back to getWidth.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        // The cast assumes tabLine sits inside a LinearLayout; the same cast appears in
        // onPageScrolled.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // For example, a 1080 px wide display gives an underline 540 px wide, exactly one tab.
        halfScreenWidth = screenWidth / 2;
        lp.width = halfScreenWidth;
        tabLine.setLayoutParams(lp);
    }

    private void highlightTab(TextView tv1, TextView tv2) {
        // The first argument gets the blue colour and the second is reset to black, so exactly one
        // label looks selected.
        tv1.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
        tv2.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Serves the two prebuilt ListViews instead of creating pages. instantiateItem attaches the
     * stored view and returns it as the page key, and isViewFromObject matches by identity.
     * destroyItem only detaches the view, so the lists and their adapters survive page changes.
     */
    class FormPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The underline follows the finger: with halfScreenWidth 540, position 0 and offset 0.5
        // give a margin of 270, and position 1 with offset 0 gives 540.
        lp.leftMargin = (int) ((position + positionOffset) * halfScreenWidth);
        tabLine.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Index 0 is the favorites page, so its label is highlighted and the category label
        // dimmed; any other index does the reverse.
        if (position == 0) {
            highlightTab(usualFormLabel, customFormLabel);
        } else {
            highlightTab(customFormLabel, usualFormLabel);
        }
    }

    @Override
    public void onClick(View v) {
        // Labels map to the fixed page indexes; onPageSelected then recolors the labels, so no
        // highlighting happens here.
        if (v.getId() == R.id.usual_form_label) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.custom_form_label) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Posts the selected category form as a shortcut. On success it posts QuickEntryChangedMessage(0) to
     * EventBus subscribers.
     */
    private void addToShortcuts(int position) {
        // The form is taken from categoryAdapter at the given position; the request's mentid is
        // overwritten on each call because the request object is shared across calls.
        FormCategoryData form = categoryAdapter.getForm(position);
        if (addShortcutRequest == null) {
            addShortcutRequest = new SaveQuickEntryRequest();
        }
        addShortcutRequest.setMentid(form.getMentid());
        addShortcutRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                EventBus.getDefault().post(new QuickEntryChangedMessage(0));
                showToast("添加成功");
            }

            @Override
            public void onRequestFailed(Exception requestException, String errorMsg) {
                // On failure only the error message is shown; no lists or events are touched.
                hideLoading2();
                showToast(errorMsg);
            }
        });
    }
}
