/*
 * Team settings screen: reads the team from the intent, has the TeamDetailPresenter load its
 * details and roles, and fills a member list that carries a header and a footer. showTeamDetails
 * chooses the creator or member layout by comparing the session access token with the team's
 * createuser, enables row editing only for the creator, and sorts the members. Member changes,
 * disbanding and quitting go through the presenter, which answers through the TeamMemberView
 * callbacks. Results reach the caller as an OK result with an "extra" string.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.cs.TeamMemberAdapter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.model.cs.CsTeamDetailsModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamMemberContract;
import com.altebex.yiyuntong.mvp.filepresenter.TeamDetailPresenter;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.filter.RoleListPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Team group's setting activity.
 */
public class TeamSettingActivity extends BaseActivity implements TeamMemberContract.TeamMemberView {

    private LinearLayout mainLayout, teamNameLayout;
    private ImageView arrowIcon;
    private TextView teamNameText, addMemberText;
    private RecyclerView memberRecycler;
    private Button shareButton;

    /**
     * The team taken from the intent; its name is overwritten in place when details arrive.
     */
    private CsTeamModel teamModel;

    private TeamMemberContract.TeamMemberPresenter presenter;
    private TeamMemberAdapter memberAdapter;
    private RoleListPopup roleDialog;

    /**
     * Only the current-dir extra is set, and initData casts it to CsTeamModel.
     */
    public static Intent createIntent(Context context, CFileModel currentDir) {
        Intent intent = new Intent(context, TeamSettingActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_setting);

        // initData must run first because initViews reads teamModel for the title; loadData runs
        // last because the presenter's callbacks write to views built in initViews.
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 59:
                // When the name screen returns, its "extra" string is passed on unchanged as this
                // activity's own OK result, and showEmpty reloads the details so the new name
                // appears.
                String cmd = data.getStringExtra("extra");
                Intent intent = new Intent();
                intent.putExtra("extra", cmd);
                setResult(RESULT_OK, intent);
                showEmpty();
                break;

            case 60: // add members
                // addMembers ignores a null or empty list.
                ArrayList<ContactData> selectedUsers = data.getParcelableArrayListExtra("selected");
                addMembers(selectedUsers);
                break;
        }
    }

    private void initData() {
        teamModel = (CsTeamModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");

        presenter = new TeamDetailPresenter<>(this);
    }

    private void initViews() {
        mainLayout = findViewById(R.id.ll_main);
        memberRecycler = findViewById(R.id.rv_team_member);

        showReturnButton();

        // recyclerView
        String name = teamModel.getCgsName();
        setPageTitle(name);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the rows arrive in showTeamDetails.
        memberAdapter = new TeamMemberAdapter(R.layout.item_team_member_right, null);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setEmptyView(emptyView);

        // recycler header
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_team_setting,
                (ViewGroup) memberRecycler.getParent(), false);
        // Header and footer are inflated against the recycler's parent without attaching, then
        // handed to the adapter.
        memberAdapter.addHeaderView(headerView);

        // recycler footer
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_team_setting,
                (ViewGroup) memberRecycler.getParent(), false);
        memberAdapter.addFooterView(footerView);

        // header views:
        teamNameText = headerView.findViewById(R.id.tv_team_name);
        teamNameText.setText(name);
        teamNameLayout = headerView.findViewById(R.id.ll_team_name);
        teamNameLayout.setOnClickListener(this::onTeamNameClick);
        arrowIcon = headerView.findViewById(R.id.iv_arrow_right);
        addMemberText = headerView.findViewById(R.id.tv_add_member);
        addMemberText.setOnClickListener(this::onAddMemberClick);

        // tv_role_description
        TextView roleDescText = headerView.findViewById(R.id.tv_role_description);
        roleDescText.setOnClickListener(this::onRoleDescClick);

        // footer views:
        shareButton = footerView.findViewById(R.id.btn_team_share);

        memberAdapter.setOnItemChildClickListener(this::onMemberChildClick);

        // role picker
        roleDialog = new RoleListPopup(this);
        roleDialog.setListener(this::onRoleChanged);
    }

    private void onTeamNameClick(View view) {
        startActivityForResult(CreateTeamActivity.newIntent(this, teamModel), 59);
    }

    private void onAddMemberClick(View view) {
        Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
        // The picker receives the session access token under the "memberIds" extra, and its reply
        // comes back with request code 60.
        intent.putExtra("memberIds", UserSession.getInstance().getAccessToken());
        startActivityForResult(intent, 60);
    }

    private void onRoleDescClick(View view) {
        RoleDescriptionActivity.start(this);
    }

    // chosen role on a contact
    private void onRoleChanged(int id, String contactId, String role) {
        // Passes the popup's id, contact id and role code unchanged to presenter.addMember.
        presenter.addMember(id, contactId, role);
    }

    private void loadData() {
        // onStart is called before the details request; showEmpty is what loads the team details.
        presenter.onStart();
        showEmpty();
    }

    @Override
    public void showEmpty() {
        // Overridden to request the team details, so every showEmpty call, including the one after
        // a rename, reloads the screen.
        presenter.loadTeamDetails(teamModel);
    }

    @Override
    public void showRoles(List<RoleModel> roles) {
        // These roles fill the picker that member rows open.
        roleDialog.setRoles(roles);
    }

    @Override
    public void showTeamDetails(CsTeamDetailsModel model) {
        String cgsName = model.getCgsName();
        // The fresh name is written back into teamModel, so screens opened later with it get the
        // current name.
        teamModel.setCgsName(cgsName);
        setPageTitle(cgsName);
        teamNameText.setText(cgsName);

        // different actions for the creator and the other members
        boolean isCreator = UserSession.getInstance().getAccessToken().equals(model.getCreateuser());
        // Only the creator gets edit mode on the member rows.
        if (isCreator) {
            setOwnerActions();
        } else {
            setMemberActions();
        }
        memberAdapter.setEditMode(isCreator);

        // group members, sort by letter
        List<CpcGroupShareUserRoleModels> mems = model.getCpcGroupShareUserRoleModels();
        // Collections.sort is stable, so sorting with LetterComparator and then by type keeps each
        // type group in letter order. Example: B(type 1), C(type 0), A(type 1) becomes A, B, C and
        // then C, A, B. The model's own list is sorted in place.
        Collections.sort(mems, new LetterComparator());
        // then by type
        Collections.sort(mems, (CpcGroupShareUserRoleModels a, CpcGroupShareUserRoleModels b) -> {
            return Integer.compare(a.getType(), b.getType());
        });
        memberAdapter.setNewData(mems);
    }

    private void setOwnerActions() {
        shareButton.setText("解散团队共享组");
        // The creator's footer button asks for confirmation and then disbands the team.
        shareButton.setOnClickListener(this::onDisbandClick);
    }

    private void onDisbandClick(View view) {
        showDisbandDialog();
    }

    private void setMemberActions() {
        // Members cannot rename the team or add members: the name row is disabled, and both its
        // arrow and the add link are hidden.
        teamNameLayout.setEnabled(false);
        arrowIcon.setVisibility(View.GONE);
        addMemberText.setVisibility(View.GONE);
        shareButton.setText("退出团队共享组");
        shareButton.setOnClickListener(this::onQuitClick);
    }

    private void onQuitClick(View view) {
        showQuitDialog();
    }

    @Override
    public void showShareUserRoles(CpcGroupShareUserRoleModels mem) {
        // Removes the given member from the adapter's list by equality and redraws the whole list.
        memberAdapter.getData().remove(mem);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        Intent intent = new Intent();
        // Tells the caller to finish by putting "finish" in the OK result's extra, then closes
        // this screen.
        intent.putExtra("extra", "finish");
        setResult(RESULT_OK, intent);
        navigator.finishHost();
    }

    private void addMembers(ArrayList<ContactData> users) {
        if (users == null || users.isEmpty())
            return;
        presenter.addContacts(teamModel, users);
    }

    private void onMemberChildClick(BaseQuickAdapter adapter, View view, int position) {
        CpcGroupShareUserRoleModels mem = (CpcGroupShareUserRoleModels) memberAdapter.getItem(position);
        // Null rows are skipped. The role row opens the picker bound to this member, and the
        // delete item asks the presenter to update that member's share role.
        if (mem == null)
            return;

        if (view.getId() == R.id.ll_role_name) {
            roleDialog.bindShareUserRole(mem);
            roleDialog.showAnimated(mainLayout);
        } else if (view.getId() == R.id.right_menu_delete) {
            presenter.updateShareUserRole(mem);
        }
    }

    private void showDisbandDialog() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("解散共享组");
        dialog.setMessage("解散团队共享组后，所有文件将丢失");
        // disbandTeam runs only when the user confirms; quitTeam below follows the same rule.
        dialog.setOkListener(this::disbandTeam);
        dialog.show();
    }

    private void disbandTeam() {
        presenter.dismissTeam(teamModel);
    }

    private void showQuitDialog() {
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setTitle("退出共享组");
        dialog.setMessage("退出团队共享组后，你将失去该共享组的访问权限");
        dialog.setOkListener(this::quitTeam);
        dialog.show();
    }

    private void quitTeam() {
        presenter.quitTeam(teamModel);
    }
}
