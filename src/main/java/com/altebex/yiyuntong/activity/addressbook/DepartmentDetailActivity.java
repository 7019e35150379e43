/*
 * Shows one department's members under a header that joins the company name and the department
 * name, with the department passed in through the starting intent. The submit button opens the
 * department settings, and tapping a member opens the contact editor; when either returns
 * RESULT_OK, this screen passes RESULT_OK on to its caller and closes.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OrgAdapter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.DepartmentData;

public class DepartmentDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes for the two child screens; onActivityResult does not tell them apart.
     */
    private static final int REQUEST_SELECT_MEMBER = 15;
    private static final int REQUEST_EDIT_ORG = 16;

    private OrgAdapter memberAdapter;
    private DepartmentData department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_detail_layout);
        showReturnButton();
        setSubmitButton("编辑", this);

        // The starting intent must carry a parcelable "departmentData" extra; the next line
        // dereferences it.
        department = getIntent().getParcelableExtra("departmentData");
        setPageTitle(department.getOrgName());

        ListView memberListView = findViewById(R.id.contact_list);
        View headerView = View.inflate(this, R.layout.organization_frame_head_view, null);
        ((TextView) headerView.findViewById(R.id.organization_name)).setText(UserSession.getInstance().getUserData().getCompanyname() + " > " + department.getOrgName());
        // This single header row is why onItemClick subtracts one from the position.
        memberListView.addHeaderView(headerView);


        memberAdapter = new OrgAdapter(this, department.getMembers());
        memberListView.setAdapter(memberAdapter);

        memberListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        navigator.openDepartmentSetting(department.getOrgId(), REQUEST_EDIT_ORG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows are ignored; for example, position 0 is the header and position 1
        // maps to member 0.
        if (position < ((ListView) parent).getHeaderViewsCount()) return;
        navigator.openContactInfoEdit(memberAdapter.getContact(position - 1), REQUEST_SELECT_MEMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from either request code, is passed on and this screen closes; other
        // results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            navigator.finishHost();
        }
    }
}
