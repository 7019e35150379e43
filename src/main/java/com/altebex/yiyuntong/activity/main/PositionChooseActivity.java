/*
 * Lets the user pick posts fetched from the server and returns their ids and names to the caller.
 * onCreate sends PostListRequest, and only when it succeeds are positions, positionMap and the
 * adapter built and the ids in the "postIds" extra pre-checked. chosenIds is shared with the
 * adapter, so onItemClick edits it, refreshes the name line and counter, then calls
 * notifyDataSetChanged. Tapping the count button returns chosenIds and the displayed names
 * together with the caller's position extras.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PositionChooseAdapter;
import com.altebex.yiyuntong.request.PostListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.PostData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The server's post list; null until the request succeeds, and its size is the counter's
     * denominator.
     */
    private List<PostData> positions;
    private PositionChooseAdapter adapter;
    private ArrayList<String> chosenIds = new ArrayList<>();
    private Button numButton;
    private boolean isUnique;
    private TextView positionNameView;
    /**
     * Maps a post id string to its post so chosen ids can be turned back into names; keys are
     * built as "" + postid to match the string ids in chosenIds.
     */
    private Map<String,PostData> positionMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.position_choose_layout);
        showReturnButton();
        setPageTitle("选择岗位");

        ListView listView = findViewById(R.id.position_list);
        positionNameView = findViewById(R.id.position_name);
        numButton = findViewById(R.id.position_num);
        numButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // The "postIds" extra is split on commas regardless of isUnique, so the counter starts as
        // n/total in both modes.
        isUnique = getIntent().getBooleanExtra("isUnique",false);
        String postIds = getIntent().getStringExtra("postIds");

        PostListRequest request = new PostListRequest();
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
                // lastResult is cast, unchecked, to a list of PostData.
                positions = (List<PostData>) baseHttpApi.lastResult();

                positionMap = new HashMap<>();
                for(PostData postData : positions){
                    positionMap.put(""+postData.getPostid(),postData);
                }

                adapter = new PositionChooseAdapter(PositionChooseActivity.this,positions);

                // Example: postIds "4,9" shows the two post names joined by a comma and 确定(2/N),
                // and both ids start checked; each id is looked up in positionMap.
                if(!TextUtils.isEmpty(postIds)){
                    String names = "";
                    String[] split = postIds.split(",");
                    for(int i=0;i<split.length;i++){
                        names += positionMap.get(split[i]).getPostName();
                        if(i!=split.length-1){
                            names += ",";
                        }
                    }
                    positionNameView.setText(names);
                    numButton.setText("确定("+split.length+"/"+positions.size()+")");
                    chosenIds.addAll(Arrays.asList(split));
                }else{
                    numButton.setText("确定(0/"+positions.size()+")");
                }

                // The selected ids are handed over before setAdapter so the first draw shows the
                // checks.
                adapter.setSelectedIds(chosenIds);
                listView.setAdapter(adapter);
            }

            @Override
            public void onRequestFailed(Exception e, String errorMessage) {
                e.printStackTrace();
                showToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        int dataBoxPosition = getIntent().getIntExtra("dataBoxPosition",-1);
        int groupPosition = getIntent().getIntExtra("groupPosition",-1);
        int childPosition = getIntent().getIntExtra("childPosition",-1);

        // With a dataBoxPosition the result code is 1 and all three positions are sent; otherwise
        // absent positions are left out and the code is RESULT_OK. Both results carry chosenPost
        // and postNames.
        if(dataBoxPosition!=-1){
            bundle.putInt("dataBoxPosition",dataBoxPosition);
            bundle.putInt("groupPosition",groupPosition);
            bundle.putInt("childPosition",childPosition);
            bundle.putStringArrayList("chosenPost",chosenIds);
            // The names are copied from the name line, which is built in the same order as
            // chosenIds.
            bundle.putString("postNames",positionNameView.getText().toString());
            intent.putExtras(bundle);
            setResult(1,intent);
        }else {
            if(groupPosition!=-1){
                bundle.putInt("groupPosition",groupPosition);
            }
            if(childPosition!=-1){
                bundle.putInt("childPosition",childPosition);
            }
            bundle.putStringArrayList("chosenPost",chosenIds);
            bundle.putString("postNames",positionNameView.getText().toString());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PostData post = adapter.getPost(i);
        if(isUnique){//只需要选中一个
            // Single mode replaces the previous pick, so at most one id is kept and the counter
            // reads 1/1.
            chosenIds.clear();
            chosenIds.add(post.getPostid()+"");
            positionNameView.setText(positionMap.get(chosenIds.get(0)).getPostName());
            numButton.setText("确定(1/1)");
        }else{//可以选中多个
            // Multi mode toggles the tapped post, then rebuilds the comma-joined names in
            // selection order; picking 4, then 9, then 4 again leaves only 9.
            if(chosenIds.contains(post.getPostid()+"")){
                chosenIds.remove(post.getPostid()+"");
            }else{
                chosenIds.add(post.getPostid()+"");
            }
            String names = "";
            for(int j=0;j<chosenIds.size();j++){
                names += positionMap.get(chosenIds.get(j)).getPostName();
                if(j!=chosenIds.size()-1){
                    names += ",";
                }
            }
            positionNameView.setText(names);
            numButton.setText("确定("+chosenIds.size()+"/"+positions.size()+")");
        }
        // Redraws the rows so the check marks follow chosenIds.
        adapter.notifyDataSetChanged();
    }
}
