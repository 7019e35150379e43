/*
 * Lists the posts of one department so the user can pick some of them. The department id and a
 * preselected id string come from the intent. A PostPresenter keyed by that department supplies
 * the posts, and PostPermissionAdapter tracks which ones are selected. The presenter calls back
 * onPostsLoaded to apply the preselection and onPostsChanged to refresh the counter and names.
 * Depending on the type extra, tapping a post either toggles it in a multi-select that the submit
 * button returns, or, in type 2, returns that single post at once.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PostPermissionAdapter;
import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationPostView;
import com.altebex.yiyuntong.mvp.presenter5.PostPresenter;
import com.altebex.yiyuntong.mvp.view.PostView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示岗位列表
 */

public class PostListActivity extends BaseActivity implements PostView {

    private LinearLayout postsLayout;
    private TextView chosenPostsView;
    private Button submitButton;

    /**
     * Mode from the intent, -1 when absent. Type 1 adds the create button and shows the
     * chosen-posts bar, type 2 hides the bar and makes a tap return one post, and -1 shows the
     * bar.
     */
    private int type;
    private String selectedIds;//已经选择的岗位id
    private PostPermissionAdapter adapter;
    private OrganizationPostView presenter;

    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_list_layout);
        selectedIds = getIntent().getStringExtra("selectedIds");
        departmentId = getIntent().getStringExtra("departmentId");
        type = getIntent().getIntExtra("type", -1);
        showReturnButton();
        setPageTitle("岗位列表");
        if (type == 1) {
            setSubmitButton("新建", (view) -> onCreateClick(view));
        }
        ListView postListView = (ListView) findViewById(R.id.department_list);

        presenter = new PostPresenter(this, this);
        presenter.setKeyword(departmentId);

        adapter = new PostPermissionAdapter(this, presenter);
        postListView.setAdapter(adapter);
        // Resets the presenter's posts after the adapter is attached; the same call is repeated
        // when a new post has been created.
        presenter.clearPosts();
        postListView.setOnItemClickListener((parent, view, position, id) -> onPostItemClick(parent, view, position, id));

        postsLayout = (LinearLayout) findViewById(R.id.ll_chose_posts);
        // Types other than -1, 1 and 2 leave the bar's visibility as the layout set it.
        if (type != -1) {
            switch (type) {
                case 1:
                    postsLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    postsLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            postsLayout.setVisibility(View.VISIBLE);
        }
        chosenPostsView = (TextView) findViewById(R.id.chosen_posts);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener((view) -> onSubmitClick(view));
    }

    private void onCreateClick(View view) {
        openCreatePost();
    }


    private void onPostItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPost(position);
    }

    private void onSubmitClick(View view) {
        finishWithSelection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 50 is the create-post screen opened by openCreatePost; on RESULT_OK the post
            // list is reset again.
            case 50:
                presenter.clearPosts();
                break;
        }
    }

    @Override
    public void onPostsLoaded() {
        adapter.selectPostsByIds(selectedIds);
    }

    @Override
    public void onPostsChanged() {
        updateSelection();//更新选择
        adapter.notifyDataSetChanged();
    }


    /**
     * The tapped post's selection is toggled first. In type 2 the post is then returned as
     * higher_post and the screen closes, and any type other than -1 and 1 returns without updating
     * the summary.
     */
    private void selectPost(int position) {
        OrganizationPostData postData = presenter.getPost(position);
        adapter.toggleSelection(postData);
        if (type != -1) {
            switch (type) {
                case 1:
                    break;
                case 2:
                    Intent data = new Intent();
                    data.putExtra("higher_post", postData);
                    setResult(RESULT_OK, data);
                    navigator.finishHost();
                    return;
                default:
                    return;
            }
        }
        updateSelection();//更新选择
    }

    private void updateSelection() {
        List<OrganizationPostData> total = presenter.getPosts();
        List<OrganizationPostData> selected = adapter.getSelectedPosts();
        // Shows selected over total: for example, 2 chosen out of 5 posts gives 确定(2/5).
        submitButton.setText(String.format("确定(%s/%s)", selected.size(), total.size()));
        StringBuilder nameBuilder = new StringBuilder();
        // flag puts a comma before every name but the first, so posts A and B read A,B.
        boolean flag = false;
        for (int i = 0; i < selected.size(); i++) {
            if (flag) {
                nameBuilder.append(",");
            }
            nameBuilder.append(selected.get(i).getPostName());
            flag = true;
        }
        chosenPostsView.setText(nameBuilder.toString());
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The selected posts go back as a parcelable list under selectedPosts. The cast needs
        // getSelectedPosts to return an ArrayList.
        bundle.putParcelableArrayList("selectedPosts", (ArrayList<? extends Parcelable>) adapter.getSelectedPosts());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        navigator.finishHost();
    }

    private void openCreatePost() {
        Intent intent = new Intent(this, CreatePostActivity.class);
        intent.putExtra("departmentId", departmentId);
        startActivityForResult(intent, 50);
    }

}
