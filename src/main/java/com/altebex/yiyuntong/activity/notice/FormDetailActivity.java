/*
 * Shows one form's details and lets the user approve it, view its workflow, interrupt it, or play
 * its attached voice note. onCreate binds three adapters to a FormDetailPresenter, hands it the
 * document id and menu id from the launching intent, and then calls clearForm. updateView, the
 * FormDetailView callback, reads the presenter's loaded data to show or hide sections and to
 * decide whether the approve button means approve or view workflow. The status field holds that
 * decision; onCreate, updateView and resetApproveState set it, and onClick reads it to choose the
 * workflow mode. A broadcast receiver closes the screen when another screen reports that the form
 * is finished.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ImageGridAdapter;
import com.altebex.yiyuntong.adapter.FormInfoAdapter;
import com.altebex.yiyuntong.adapter.ItemListAdapter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.FormDetailData;
import com.altebex.yiyuntong.model.FormTaskData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.mvp.contract3.FormView;
import com.altebex.yiyuntong.mvp.presenter5.FormDetailPresenter;
import com.altebex.yiyuntong.mvp.view.FormDetailView;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class FormDetailActivity extends BaseActivity implements View.OnClickListener,FormDetailView, OkCancelDialog.OnOkClickListener {


    private FormInfoAdapter formAdapter;
    private ItemListAdapter songAdapter;
    private ImageGridAdapter photoAdapter;

    private FormTaskData task;
    private FormView presenter;

    private Button approveButton;
    private GridView photoGrid;
    /**
     * 0 means the current user may approve, and the button then opens the workflow in mode 1; any
     * other value opens it in mode 2. It starts from the "status" intent extra, which defaults to
     * -1.
     */
    private int status;
    private OkCancelDialog confirmDialog;



    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
     * exists.
     */
    private BroadcastReceiver formFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
             navigator.finishHost();
        }
    };
    /**
     * Created lazily in updateView only when the voice section is shown, reused for every replay,
     * and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_detail_layout);
        showReturnButton();
        setPageTitle("详情");

        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.formFinish");
        registerReceiver(formFinishReceiver,filter);

        ListView formListView = findViewById(R.id.lv_form);
        ListView songListView = findViewById(R.id.lv_song);
        photoGrid = findViewById(R.id.gv_addphoto);
        approveButton = findViewById(R.id.bt_approve);
        findViewById(R.id.voice_btn).setOnClickListener(this);
        approveButton.setOnClickListener(this);
        findViewById(R.id.bt_stop).setOnClickListener(this);

        // This label only applies until updateView runs, because updateView recomputes status from
        // the loaded form data.
        status = getIntent().getIntExtra("status", -1);
        if(status != 0){
            approveButton.setText("查看流程");
        }else{
            approveButton.setText("审批");
        }

        presenter = new FormDetailPresenter(this,this,navigator);
        formAdapter = new FormInfoAdapter(this,presenter);
        formListView.setAdapter(formAdapter);
        formListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a row whose value is "关联单据" navigates. It opens a customized form detail
                // with the linkage map's entry under that same key and the adapter's value for the
                // tapped row.
                if(presenter.getValue(position).equals("关联单据")){
                    navigator.openCustomizeFormDetail((String) presenter.getFormDetail().getFormDetail().getLinkage().get("关联单据"),formAdapter.getItemValue(position));
                }
            }
        });
        songAdapter = new ItemListAdapter(this,presenter);
        songListView.setAdapter(songAdapter);
        photoAdapter = new ImageGridAdapter(this,presenter);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> datas = new ArrayList<>();
                // Only the tapped image's URL goes into the list, so the browser opens on that
                // single image at index 0.
                datas.add(photoAdapter.getImageData(position).getYurl());
                ImageUtils.openImageBrowser(FormDetailActivity.this, 0, view, datas);
            }
        });

        presenter.setValue(getIntent().getStringExtra("docId"));
        presenter.setFormIndex(getIntent().getIntExtra("mentId",-1));
        presenter.clearForm();
    }

    @Override
    public void updateView() {
        setTextById(R.id.tv_formtype,getIntent().getStringExtra("formTitle"));
        // The image label and grid are hidden or shown together, based on the presenter's image
        // count.
        if(presenter.getImageCount() == 0){
            findViewById(R.id.image_label).setVisibility(View.GONE);
            photoGrid.setVisibility(View.GONE);
        }else{
            findViewById(R.id.image_label).setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.VISIBLE);
        }
        FormDetailData data = presenter.getFormDetail();

        // The interrupt button is shown only when the workflow data allows breaking the flow.
        if(data.getWf().isCanBreak()){
            findViewById(R.id.bt_stop).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.bt_stop).setVisibility(View.GONE);
        }
        // The voice section is hidden when the voice URL is empty. Otherwise it shows the size
        // followed by two apostrophes, so a size of 12 reads 12''.
        if(data.getFormDetail() != null && TextUtils.isEmpty(data.getFormDetail().getVoiceUrl())){
            findViewById(R.id.voice_label).setVisibility(View.GONE);
            findViewById(R.id.voice_layout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.voice_label).setVisibility(View.VISIBLE);
            findViewById(R.id.voice_layout).setVisibility(View.VISIBLE);
            setTextById(R.id.voice_size_text, data.getFormDetail().getVoiceSize() + "''");

            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
        }
        WFData wfData = data.getWf();
        Map master = data.getFormDetail().getMaster();
        // Menu 2030020 allows approval only when the master map's "状态" equals "待处理". Other menus
        // need a master "status" of "E", ignoring case, and the current user in the no-approval id
        // list.
        if(getIntent().getIntExtra("mentId",-1) == 2030020){
            if("待处理".equals(master.get("状态"))){
                status = 0;
                approveButton.setText("审批");
            }else{
                status = -1;
                approveButton.setText("查看流程");
            }
        }else{
            // The user id must be, ignoring case, one of the comma-separated ids, so user "ab"
            // matches a list holding "xy,AB" but not one holding "xABc".
            if ("E".equalsIgnoreCase((String) master.get("status")) && Arrays.asList(wfData.getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
                status = 0;
                approveButton.setText("审批");
            } else {
                status = -1;
                approveButton.setText("查看流程");
            }
        }
        // All three adapters are refreshed so that they re-read the presenter's newly loaded data.
        formAdapter.notifyDataSetChanged();
        songAdapter.notifyDataSetChanged();
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFormApproved() {
        // The list screen listens for updateFormsList and reloads from page 0; a second broadcast
        // asks another screen to finish before this one closes.
        sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));
        sendBroadcast(new Intent("com.alteBex.microSalary.finishReadyView"));
        finish();
    }

    @Override
    public void resetApproveState(boolean needRefresh) {
        // needRefresh is ignored; the button always switches to view-workflow mode.
        status = -1;
        approveButton.setText("查看流程");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_stop){
            // The dialog is built once and reused on later taps; its OK button reaches
            // onOKClicked.
            if (confirmDialog == null) {
                confirmDialog = new OkCancelDialog(this);
                confirmDialog.setMessage("确认中断？");
                confirmDialog.setOkListener(this);
            }
            confirmDialog.show();
        }else if(v.getId() == R.id.bt_approve){
            // Both branches pass the menu id, the document id and the loaded workflow data; only
            // the mode differs, 1 to approve and 2 to view.
            if(status == 0){
                navigator.openWorkflow(getIntent().getIntExtra("mentId",-1),getIntent().getStringExtra("docId"),presenter.getFormDetail().getWf(), 1, false);
            }else {
                navigator.openWorkflow(getIntent().getIntExtra("mentId",-1),getIntent().getStringExtra("docId"),presenter.getFormDetail().getWf(), 2, false);
            }
        }else if(v.getId() == R.id.voice_btn){
            try {
                // reset runs before setDataSource so that each tap replays the clip from the
                // start. prepare blocks until the source is ready, and any failure is printed and
                // otherwise ignored.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(presenter.getFormDetail().getFormDetail().getVoiceUrl());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOKClicked() {
        // Confirming the interrupt dialog hands control to the presenter's reloadForm.
        presenter.reloadForm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister matches the registration in onCreate, and releasing the player frees its
        // native resources.
        unregisterReceiver(formFinishReceiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
