/*
 * Lets the user pick one or several departments belonging to the logged-in user's dbcid, read from
 * the local LitePal store, and returns the chosen org ids to the caller. onCreate loads the
 * departments and registers them with ContactRepository so names can be looked up by org id. It
 * then pre-checks any ids passed in the "departmentIds" extra. chosenIds is shared with the
 * adapter, so each item click edits that list, refreshes the name line and counter, and calls
 * notifyDataSetChanged to redraw the checks. Tapping the count button packs chosenIds and the
 * caller's position extras into the result and finishes.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.DepartmentChooseAdapter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.DepartmentData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DepartmentChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every department of the user's dbcid; its size is the denominator of the multi-select
     * counter.
     */
    private List<DepartmentData> departments;
    private DepartmentChooseAdapter adapter;
    /**
     * Org ids as strings, in selection order; the same list instance is handed to the adapter, so
     * edits here show in the rows after notifyDataSetChanged.
     */
    private ArrayList<String> chosenIds = new ArrayList<>();
    private Button numButton;
    /**
     * From the "isUnique" extra; true means single select with a 1/1 counter, false means multi
     * select counted against all departments.
     */
    private boolean isUnique;
    private TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_choose_layout);
        showReturnButton();
        setPageTitle("选择部门");

        ListView listView = findViewById(R.id.department_list);
        nameView = findViewById(R.id.department_name);
        numButton = findViewById(R.id.department_num);
        numButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        String dbcId = UserSession.getInstance().getUserData().getDbcid();
        // Only rows whose dbcId equals the logged-in user's dbcid are listed.
        departments = DataSupport.where("dbcId=?",dbcId).find(DepartmentData.class);

        isUnique = getIntent().getBooleanExtra("isUnique",false);

        //注册地址列表
        ContactRepository.setDepartments(departments);

        //获取已经选择了的部门（只进行勾选）
        String departmentIds = getIntent().getStringExtra("departmentIds");

        // In single mode the "departmentIds" extra is taken as one id, in multi mode as a
        // comma-separated list; each id is looked up in ContactRepository.departmentsByOrgId to
        // get its name.
        if(isUnique){ //单选
            if(departmentIds!=null&&!departmentIds.equals("")){
                nameView.setText(ContactRepository.departmentsByOrgId.get(departmentIds).getOrgName());
                chosenIds.add(departmentIds);
                numButton.setText("确定(1/1)");
            }else{
                numButton.setText("确定(0/1)");
            }
        }else{//多选
            if(departmentIds!=null&&!departmentIds.equals("")){
                String names = "";
                // Example: "3,7" splits into ["3","7"], the names are joined with a comma between
                // them but none at the end, and the button reads 确定(2/N), where N is the
                // department count.
                String[] departmentId = departmentIds.split(",");
                for(int i=0;i<departmentId.length;i++){
                    names += ContactRepository.departmentsByOrgId.get(departmentId[i]).getOrgName();
                    if(i!=departmentId.length-1){
                        names += ",";
                    }
                }
                nameView.setText(names);
                numButton.setText("确定("+departmentId.length+"/"+departments.size()+")");
                chosenIds.addAll(Arrays.asList(departmentId));
            }else{
                numButton.setText("确定(0/"+departments.size()+")");
            }
        }

        adapter = new DepartmentChooseAdapter(this,departments);
        // The pre-filled list is passed before setAdapter so the first draw already shows those
        // ids checked.
        adapter.setSelectedIds(chosenIds);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The org id is turned into a string so it matches the id strings that came from the
        // intent extra.
        DepartmentData department = adapter.getDepartment(i);
        if(isUnique){//只需要选中一个
            // Single mode replaces any earlier pick, so the list never holds more than one id.
            chosenIds.clear();
            chosenIds.add(department.getOrgId()+"");
            nameView.setText(ContactRepository.departmentsByOrgId.get(chosenIds.get(0)).getOrgName());
            numButton.setText("确定(1/1)");
        }else{//可以选中多个
            // Multi mode toggles: a second tap on the same row removes its id, and the name line
            // is then rebuilt from scratch in selection order.
            if(chosenIds.contains(department.getOrgId()+"")){
                chosenIds.remove(department.getOrgId()+"");
            }else{
                chosenIds.add(department.getOrgId()+"");
            }
            String names = "";
            for(int j=0;j<chosenIds.size();j++){
                names += ContactRepository.departmentsByOrgId.get(chosenIds.get(j)).getOrgName();
                if(j!=chosenIds.size()-1){
                    names += ",";
                }
            }
            nameView.setText(names);
            numButton.setText("确定("+chosenIds.size()+"/"+departments.size()+")");
        }
        // Redraws the rows so the check marks follow the updated chosenIds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Position extras default to -1 when the caller did not send them.
        int dataBoxPosition = getIntent().getIntExtra("dataBoxPosition",-1);
        int groupPosition = getIntent().getIntExtra("groupPosition",-1);
        int childPosition = getIntent().getIntExtra("childPosition",-1);

        // With a dataBoxPosition the result carries all three positions and result code 1;
        // otherwise only the positions that were sent are copied and the code is RESULT_OK. Both
        // results carry chosenIds under "chosenDepartment".
        if(dataBoxPosition!=-1){
            bundle.putInt("dataBoxPosition",dataBoxPosition);
            bundle.putInt("groupPosition",groupPosition);
            bundle.putInt("childPosition",childPosition);
            bundle.putStringArrayList("chosenDepartment",chosenIds);
            intent.putExtras(bundle);
            setResult(1,intent);
        }else {
            if(groupPosition!=-1){
                bundle.putInt("groupPosition",groupPosition);
            }
            if(childPosition!=-1){
                bundle.putInt("childPosition",childPosition);
            }
            bundle.putStringArrayList("chosenDepartment",chosenIds);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        finish();
    }
}
