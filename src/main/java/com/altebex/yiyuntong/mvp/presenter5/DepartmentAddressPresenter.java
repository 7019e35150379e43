/*
 * Builds the department address book. clearTree fires two requests at once. One request's result
 * fills the on-screen department list. The other's result replaces the current company's
 * departments in the local LitePal database. The list can also be filled from a JSON string
 * through setTreeKeyword. On success or failure, both requests set the fragment title back from
 * the loading text and refresh the view, and row taps and expansions go to the ViewCallback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.activity.addressbook.DepartmentAddressBookFragment.OrgSelectListener;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.GetUserListRequest;
import com.altebex.yiyuntong.request.OrgListRequest;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.OrgTreeView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.DepartmentAddressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/*实现部门通讯录列表和用户通讯录列表同步存入本地数据库功能* */
public class DepartmentAddressPresenter implements ResponseListener, OrgTreeView {
    private DepartmentAddressView view;
    private BaseView messageView;
    private ViewCallback repository;
    private GetUserListRequest departmentTask;
    private OrgListRequest syncTask;
    /**
     * Backs the tree adapter calls; each entry is one group, and its member list gives that
     * group's children.
     */
    private List<DepartmentData> departments;
    private OrgSelectListener fragment;
    /*构造函数的fragment参数用来调整通讯录显示界面的标题*/
    public DepartmentAddressPresenter(OrgSelectListener fragment,DepartmentAddressView view, BaseView messageView, ViewCallback repository) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        this.fragment=fragment;
        departmentTask = new GetUserListRequest();
        syncTask = new OrgListRequest();
        departments = new ArrayList<>();
    }

    /*获取部门列表和用户列表*/
    @Override
    public void clearTree() {
        // The title is only updated when a fragment was supplied; a null fragment just skips it.
        if(fragment!=null){
            fragment.onOrgSelected("加载中...");
        }
        departmentTask.asyncPost(this);
        // The two requests run independently, so their callbacks can arrive in either order, and
        // each one resets the title on its own.
        syncTask.asyncPost(this);
    }

    @Override
    public void setTreeKeyword(String keyword) {
        try {
            // Expects a JSON object holding a "data" array; on any parse failure the old list
            // stays and the view is not refreshed.
            departments = DepartmentData.createDepartmentData(new JSONObject(keyword).getJSONArray("data"));
            view.refreshView();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getTreeSize() {
        return departments.size();
    }

    @Override
    public int countChildren(int position) {
        // A department whose member list is null counts as having no children instead of failing.
        return departments.get(position).getMembers() == null ? 0 : departments.get(position).getMembers().size();
    }

    @Override
    public DepartmentData getDepartment(int position) {
        return departments.get(position);
    }

    @Override
    public ContactData getMember(int position, int index) {
        return departments.get(position).getMembers().get(index);
    }

    @Override
    public void setTreeFilter(String filter) {
        repository.openContactDetail(filter);
    }

    @Override
    public void expandNode(int position) {
        repository.openOrganizationFrame(position);
    }

    /**
     * 部门列表获取成功后刷新列表，并把同步到的部门存入本地数据库
     */
    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        /*部门通讯录标题栏显示：通讯录*/
        if(fragment!=null){
            fragment.onOrgSelected("通讯录");
        }

        if(api==departmentTask){
            departments=departmentTask.lastResult();
            /*只显示前两项*/
            if(departments.size()>=2){
                // subList keeps a view of the first two entries of the request's result, not a
                // copy; a result with 0 or 1 entries is used as is.
                departments=departments.subList(0,2);
            }
            view.refreshView();
        }
        if(api==syncTask){
            final List list =syncTask.lastResult();
            // The delete and save run on a new thread. Rows for the current dbcid are removed
            // first, so the saved list replaces them instead of adding duplicates.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataSupport.deleteAll(DepartmentData.class,"dbcid=?", UserSession.getInstance().getUserData().getDbcid());
                    DataSupport.saveAll(list);
                    view.refreshView();
                }
            }).start();
        }

    }

    /*标题栏显示信息：通讯录*/
    @Override
    public void onRequestFailed(Exception e, String message) {
        if(fragment!=null){
            fragment.onOrgSelected("通讯录");
        }

        // The view is refreshed even on failure, so it redraws with whatever list it already
        // holds.
        view.refreshView();
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else {
            messageView.showToast("部门通讯录请求失败");
        }
    }
}
