/*
 * Collects a new post from a form: a required name, an optional higher post picked on another
 * screen, and a description capped at 50 characters with a live counter. The higher-post picker is
 * opened with request code 49 and the department id from the intent, and its result is kept in
 * higherPost. Saving hides the keyboard, checks the name and sends the three values through
 * AddPostInfoApi. On success the screen returns RESULT_OK and closes; on failure it shows the
 * failure message and keeps the form open.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.request.AddPostInfoApi;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.model.OrganizationPostData;

/**
 * 新建岗位
 */
public class CreatePostActivity extends BaseActivity {


    /**
     * Upper bound on the description length, used both by the counter text and by the trimming in
     * afterTextChanged.
     */
    private static final int maxDescribeLength = 50;
    private LinearLayout higherPostLayout;
    private EditText postNameInput;
    private TextView higherPostText;
    private EditText describeInput;
    private TextView textCounter;

    /**
     * Read from the "departmentId" extra. It is used only to open the higher-post picker and is
     * not sent with the new post.
     */
    private String departmentId;
    /**
     * Stays null until a higher post is picked; submitPost then sends an empty parent id.
     */
    private OrganizationPostData higherPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode!= Activity.RESULT_OK){
            return ;
        }
        // Must match the request code passed to openPostList in chooseHigherPost; any other result
        // is ignored.
        if(requestCode== 49){
            higherPost=data.getParcelableExtra("higher_post");
            higherPostText.setText(higherPost.getPostName());
        }
    }

    private void readIntentExtras() {
        departmentId=getIntent().getStringExtra("departmentId");
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("新建岗位");
        setSubmitButton("保存",this::onSaveClick);
        postNameInput=findViewById(R.id.et_post_name);
        higherPostText=findViewById(R.id.tv_higher_post);
        higherPostLayout=findViewById(R.id.ll_choose_higher_post);
        // A tap on the higher-post row goes through onHigherPostClick to open the higher-post
        // picker.
        higherPostLayout.setOnClickListener(this::onHigherPostClick);
        textCounter=findViewById(R.id.tv_text_size);
        // Starts at "0/50" before any typing.
        textCounter.setText(String.format("%s/%s",0,maxDescribeLength));
        describeInput=findViewById(R.id.et_post_describe);
        describeInput.addTextChangedListener(new TextWatcher(){

            // Cursor positions captured on each change; only selectionEnd decides where the cut is
            // made.
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textCounter.setText(String.format("%s/%s",s.length(),maxDescribeLength));
                // 超过字数上限时删掉刚输入的字符
                selectionStart = describeInput.getSelectionStart();
                selectionEnd = describeInput.getSelectionEnd();
                try {
                    if (s.length() > maxDescribeLength) {
                        // Removes the excess characters just before the cursor. For example, typing
                        // at the end of 50 characters gives 51, and the range 50 to 51 is removed.
                        // The cursor is put back where they were. Any exception while trimming
                        // is only logged.
                        int excess = s.length() - maxDescribeLength;
                        int start = Math.max(0, selectionEnd - excess);
                        s.delete(start, start + excess);
                        // Setting the text again re-enters this watcher. The new length is within
                        // the limit, so that second pass only refreshes the counter.
                        describeInput.setText(s);
                        describeInput.setSelection(start);
                        showToast("岗位描述超过字数限制");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onSaveClick(View view) {
        submitPost();
    }


    private void onHigherPostClick(View v){
        chooseHigherPost();
    }


    private void chooseHigherPost(){
        ActivityNavigator navigator=new ActivityNavigator(this);
        // Opens the post list for this screen's department and asks for request code 49.
        navigator.openPostList(departmentId,"",49,2);
    }

    private void submitPost(){
        KeyboardUtils.hideKeyboard(this);
        String name=postNameInput.getText().toString().trim();
        // Without a picked higher post, the parent id is sent as an empty string.
        String higherId=higherPost==null?"":String.valueOf(higherPost.getPostId());
        String describe=describeInput.getText().toString().trim();
        // Only the name is required; an empty description is allowed.
        if(TextUtils.isEmpty(name)){
            showToast("岗位名称不能为空");
            return;
        }
        createPost(name,higherId,describe);

    }

    private void createPost(String name,String higherId,String describe){
        AddPostInfoApi api=new AddPostInfoApi();
        api.setPostName(name);
        api.setParentPostId(higherId);
        api.setRemark(describe);
        // The blocking loader stays up until one of the two callbacks hides it.
        showBlockingLoading();
        api.asyncPostJson(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                hideLoading2();
                showToast("保存成功");
                // RESULT_OK tells the opening screen that a post was created.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
                showToast(msg);
            }
        });
    }
}
