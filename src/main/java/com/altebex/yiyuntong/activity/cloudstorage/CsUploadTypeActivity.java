/*
 * Shows a grid of three upload choices (picture, video, folder) and sends a tap to the matching
 * screen, passing along the parent folder this screen was opened with. onCreate sets the layout,
 * then initViews wires the views. initData then creates the presenter, reads the parent folder
 * extra and asks the presenter for the grid rows, which come back through showTypeList. Taps on
 * the close icon or the outer container just finish the screen, and each grid choice also finishes
 * it after starting the next activity.
 */
package com.altebex.yiyuntong.activity.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage.view.UploadTypeView;
import com.altebex.yiyuntong.activity.cloudstorage.presenter.UploadTypePresenter;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;

import java.util.List;
import java.util.Map;

public class CsUploadTypeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,UploadTypeView {

    private GridView gridTypes;
    /**
     * Map keys that SimpleAdapter reads from each row. The row maps must hold the label under
     * NAME_KEY and the icon resource under ICON_KEY, or the item layout shows nothing for that
     * slot.
     */
    public static final String NAME_KEY = "name";
    public static final String ICON_KEY = "icon";
    private UploadTypePresenter presenter;

    /**
     * Parent folder read from the launching intent. It is passed unchanged to whichever screen the
     * user picks, and it stays null if the extra was not supplied.
     */
    private CSFileModel fatherFile;

    /**
     * Parallel arrays: index n of TYPE_NAMES pairs with index n of TYPE_ICONS. onItemClick treats
     * grid positions 0, 1 and 2 in this same order, so reordering one array needs the same change
     * in the other and in that switch.
     */
    public static final String[] TYPE_NAMES = {"图片","视频","文件夹"};
    public static final int[] TYPE_ICONS = {R.mipmap.icon_pic,R.mipmap.icon_media,R.mipmap.icon_file};

    private void initViews(){
        gridTypes = (GridView) findViewById(R.id.gv_types);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.rl_container).setOnClickListener(this);
        gridTypes.setOnItemClickListener(this);

    }

    private void initData(){
        presenter = new UploadTypePresenter(this);
        fatherFile = (CSFileModel) getIntent().getSerializableExtra("EXTRA_FATHER_FILE");
        showTypeList(presenter.getTypeList(TYPE_NAMES,TYPE_ICONS));
    }

    @Override
    public void showTypeList(List<Map<String, Object>> mapList) {
        SimpleAdapter simpleAdapter = new SimpleAdapter(this,mapList,R.layout.cs_upload_type_item,new String[]{NAME_KEY,ICON_KEY},new int[]{R.id.name,R.id.icon});
        gridTypes.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            // Tapping the surrounding container closes the picker the same way as the close icon.
            case R.id.rl_container:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_upload_type);
        // initViews must run before initData, because initData ends in showTypeList. That method
        // sets the adapter on gridTypes and would throw if the grid had not been looked up yet.
        initViews();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 opens the picture picker and 1 the video picker; both use the same activity
        // and are told apart by EXTRA_TYPE. Position 2 opens the new folder screen, which gets no
        // EXTRA_TYPE, and any other position does nothing. Each branch finishes this screen after
        // starting the next one, so Back does not return here.
        switch(i){
            case 0:
                Intent intent1 = new Intent(this, CsImageAndVideoSelectActivity.class);
                intent1.putExtra("EXTRA_TYPE","TYPE_PIC");
                intent1.putExtra("EXTRA_FATHER_FILE",fatherFile);
                startActivity(intent1);
                finish();
                break;
            case 1:
                Intent intent2 = new Intent(this, CsImageAndVideoSelectActivity.class);
                intent2.putExtra("EXTRA_TYPE","TYPE_VIDEO");
                intent2.putExtra("EXTRA_FATHER_FILE",fatherFile);
                startActivity(intent2);
                finish();
                break;
            case 2:
                Intent intent3 = new Intent(this, CsNewFolderActivity.class);
                intent3.putExtra("EXTRA_FATHER_FILE",fatherFile);
                startActivity(intent3);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fade pair is applied both when pausing and when resuming, so the window fades in and
        // out instead of using the default transition.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
