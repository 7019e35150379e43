/*
 * Drives a drill-down view of an organization's department tree. Each level is a
 * DepartmentFragment added to the same container, and the breadcrumb bar holds a matching TextView
 * for every level. This keeps fragments and branchs index-aligned: entry 0 is the root label and
 * the first fragment, and every later pair is added in onDepartmentSelected and removed together
 * on breadcrumb clicks, back navigation or onRefresh2. The fragments report back through the three
 * listener interfaces implemented here, and a broadcast receiver registered for the activity's
 * lifetime renames the deepest breadcrumb when a company-name change is announced.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.GlobalSearchActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.DepartmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构
 */

public class OrganizationFrameActivity_New extends BaseActivity implements DepartmentFragment.DepartmentSelectListener,
        DepartmentFragment.DepartmentRefreshListener,
        DepartmentFragment.DepartmentSelectionCallback {

    private FragmentManager fragmentManager;
    /**
     * Index i of fragments belongs to index i of branchs, so any code that adds or removes one
     * must do the same to the other.
     */
    private List<DepartmentFragment> fragments = new ArrayList<>();
    private List<TextView> branchs = new ArrayList<>();
    private LinearLayout branchLayout;

    private DepartmentData orgData;
    /**
     * Display mode read from the intent, defaulting to 20. Mode 21 hides search, and mode 22 takes
     * the dbcid from the passed department instead of from the current user.
     */
    private int manageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_frame_layout_new);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only the root breadcrumb left, the screen closes. Otherwise, clicking the
                // previous breadcrumb pops the current level: with root, A and B shown, it clicks
                // A, which removes B's fragment and label.
                if (branchs.size() == 1) {
                    navigator.finishHost();
                } else {
                    branchs.get(branchs.size() - 2).performClick();
                }
            }
        });
        setSubmitButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.finishHost();
            }
        });
        manageFlag = getIntent().getIntExtra("manageFlag", 20);
        if (manageFlag == 21) {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrganizationFrameActivity_New.this,
                            GlobalSearchActivity.class);
                    // Mode 22 searches inside the passed department's dbcid, which expects the
                    // DepartmentData extra to be present. Other modes search the current user's
                    // company.
                    intent.putExtra("dbcid", manageFlag == 22
                            ? orgData.getDbcid() : UserSession.getInstance().getUserData().getDbcid());
                    intent.putExtra("searchType", 3);
                    startActivity(intent);
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alteBex.microSalary.changeCompanyName");
        registerReceiver(companyNameReceiver, filter);

        branchLayout = (LinearLayout) findViewById(R.id.branch_text_layout);
        TextView rootView = (TextView) findViewById(R.id.root_org_name);
        branchs.add(rootView);

        // orgId stays -1 when no department was passed, and the first fragment is then configured
        // with -1.
        int orgId = -1;
        orgData = (DepartmentData) getIntent().getParcelableExtra(DepartmentData.class.getSimpleName());
        if (orgData != null) {
            setPageTitle(orgData.getOrgName());
            orgId = orgData.getOrgId();
            showRootDepartment(orgData);
        } else {
            setPageTitle("组织架构");
        }

        fragmentManager = getSupportFragmentManager();
        DepartmentFragment itemFragment = new DepartmentFragment();
        itemFragment.setSelectionCallback(this);
        itemFragment.setDepartmentSelectListener(this);
        itemFragment.setRefreshListener(this);
        itemFragment.setOrgId(orgId);
        itemFragment.setSearchKeyword(
                manageFlag == 22 ?
                        orgData.getDbcid() : UserSession.getInstance().getUserData().getDbcid()
        );
        itemFragment.setDisplayMode(manageFlag);

        fragments.add(itemFragment);
        // The root fragment is recorded as fragments[0] to pair with the root label, in the
        // container that later levels are added to.
        fragmentManager.beginTransaction().add(R.id.org_frag_viewpager, itemFragment).show(fragments.get(fragments.size() - 1)).commit();
    }

    /**
     * Builds the next level the same way as the root fragment, but with the selected department's
     * orgId.
     */
    private void addDepartmentFragment(DepartmentData departmentData) {
        DepartmentFragment itemFragment = new DepartmentFragment();
        itemFragment.setSelectionCallback(this);
        itemFragment.setDepartmentSelectListener(this);
        itemFragment.setRefreshListener(this);
        itemFragment.setOrgId(departmentData.getOrgId());
        itemFragment.setSearchKeyword(
                manageFlag == 22 ? orgData.getDbcid() :
                        UserSession.getInstance().getUserData().getDbcid()
        );
        itemFragment.setDisplayMode(manageFlag);
        fragments.add(itemFragment);
        fragmentManager.beginTransaction().add(R.id.org_frag_viewpager, itemFragment).show(fragments.get(fragments.size() - 1)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDepartmentSelected(DepartmentData data) {
        addDepartmentFragment(data);
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setTextSize(16f);
        int padTop = MiscUtils.dpToPx(this, 8);
        int padRight = MiscUtils.dpToPx(this, 10);
        int padBottom = MiscUtils.dpToPx(this, 8);
        tv.setPadding(0, padTop, padRight, padBottom);
        Drawable drawable = getResources().getDrawable(R.mipmap.button_arrow_right);
        // setCompoundDrawables draws nothing without bounds, so the arrow gets bounds from its
        // minimum size before it is placed on the label's left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText(data.getOrgName());
        tv.setCompoundDrawablePadding(MiscUtils.dpToPx(this, 5));
        branchLayout.addView(tv);
        branchs.add(tv);
        for (int i = 0; i < branchs.size(); i++) {
            // The breadcrumb just before the new one turns blue and becomes the way back to its
            // level.
            TextView textView = branchs.get(branchs.size() - 2);
            textView.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a breadcrumb shows its fragment, then removes every later fragment
                    // and label from the end. With four levels and a click on index 1, position is
                    // 4 and j runs over 2 and 3, removing entries 3 then 2 and leaving indexes 0
                    // and 1.
                    fragmentManager.beginTransaction().show(fragments.get(branchs.indexOf(textView))).commitAllowingStateLoss();
                    int position = fragments.size();
                    for (int j = branchs.indexOf(textView) + 1; j < position; j++) {
                        int last = fragments.size() - 1;
                        fragmentManager.beginTransaction().remove(fragments.get(last)).commitAllowingStateLoss();
                        fragments.remove(last);
                        branchs.get(last).setVisibility(View.GONE);
                        branchs.remove(last);
                    }
                    // The clicked label returns to black, marking it as the current level.
                    textView.setTextColor(getResources().getColor(R.color.black));
                }
            });
        }

    }

    @Override
    public void onSelectionReset() {
        if (branchs.size() >= 2) {
            branchs.get(branchs.size() - 2).performClick();
        }
        if (fragments.size() > 0) {
            DepartmentFragment fragment = fragments.get(fragments.size() - 1);
            fragment.refreshDepartment();
        }
    }

    @Override
    public void showRootDepartment(DepartmentData data) {
        setTextById(R.id.root_org_name, data.getOrgName());
    }

    private BroadcastReceiver companyNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new name goes on the last breadcrumb, which is the level currently shown.
            if (intent.getAction().equals("com.alteBex.microSalary.changeCompanyName")) {
                branchs.get(branchs.size() - 1).setText(intent.getStringExtra("departmentName"));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(companyNameReceiver);
    }

    @Override
    public void onRefresh2(boolean flag) {
        fragmentManager.beginTransaction().detach(fragments.get(fragments.size() - 1)).commit();
        fragments.remove(fragments.size() - 1);
        branchLayout.removeView(branchs.get(branchs.size() - 1));
        branchs.remove(branchs.get(branchs.size() - 1));
    }

    @Override
    public void onBackPressed() {

        // Back presses follow the same path as the return button.
        findViewById(R.id.return_btn).performClick();
    }
}
