/*
 * Binds each approval-flow step, fetched by position from the ApproveView presenter, to a row
 * showing the step name, handler, date, opinion text and optional image and voice icons. Rows are
 * coloured by position and submit type: the last node gets a blue icon and blue text, earlier
 * nodes a grey icon and black text, and submit type "3" overrides the text with red. Taps on the
 * opinion, image or sound views go to a per-row OpinionClickListener. That listener opens a
 * full-screen opinion popup or the image browser, or toggles playback on the one MediaPlayer owned
 * by the adapter.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ApproveNodeData;
import com.altebex.yiyuntong.mvp.contract3.ApproveView;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *   审批流程
 */
public class ApproveFlowAdapter extends BaseAdapter{
    /**
     * The only data source: row count and node contents are read live from the presenter on every
     * call, so the adapter keeps no list of its own.
     */
    private ApproveView presenter;
    private Context context;
    /**
     * One player for the whole list, so starting a voice opinion on any row replaces whatever
     * another row was playing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set only once preparation finishes and cleared on completion or on a stop tap. While
     * prepareAsync is still loading it stays false, so a second tap in that window resets and
     * reloads instead of stopping.
     */
    private boolean isPlaying=false;

    public ApproveFlowAdapter(Context context, ApproveView presenter){
        this.context = context;
        this.presenter = presenter;
        mediaPlayer = new MediaPlayer();
        // Playback starts here rather than in the click handler, because prepareAsync returns
        // before the stream is ready.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                isPlaying=true;
            }
        });
        // Clears the flag so the next tap on a sound icon starts playback again instead of trying
        // to stop a finished player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying=false;
            }
        });
    }

    @Override
    public int getCount() {
        return presenter.getApproveNodeCount();
    }

    public ApproveNodeData getNode(int position){
        return presenter.getApproveNode(position);
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every branch below must set visibility and
        // colours explicitly or a previous node's styling would show through.
        View view =convertView;
        if(view ==null){
            view = View.inflate(context, R.layout.look_me_flow_item, null);
        }
        ApproveNodeData node=getNode(position);
        // A new listener per bind captures this row's position. A recycled row therefore never
        // reports the position it had earlier.
        OpinionClickListener listener = new OpinionClickListener();
        listener.setPosition(position);
        TextView nodename = ViewFinder.findCachedView(view, R.id.nodaname);
        nodename.setText(node.getProcName());
        TextView userid = ViewFinder.findCachedView(view, R.id.userid);
        userid.setText(node.getProcUserName());
        TextView submitdate = ViewFinder.findCachedView(view, R.id.submitdate);
        // Only the first 10 characters of the submit date are formatted. An empty or null date
        // shows blank text.
        submitdate.setText(TextUtils.isEmpty(node.getSubmitDate())?"": DateUtils.formatDateTimeSeconds(node.getSubmitDate().substring(0,10)));
        TextView opinion = ViewFinder.findCachedView(view, R.id.opinion);
        opinion.setText(node.getOpinion());
        opinion.setOnClickListener(listener);
        listener.setView(opinion);

        TextView submit_type_name = ViewFinder.findCachedView(view, R.id.submit_type_name);
        submit_type_name.setText(node.getSubmitTypeName());
        ImageView idMy = ViewFinder.findCachedView(view, R.id.id_my);


        // The sound icon shows only when the voice time is not "0" and a voice file name exists. A
        // null voice time counts as not "0".
        if(!"0".equals(node.getVoiceTime())&&!TextUtils.isEmpty(node.getOpinionVoice())){
            ViewFinder.findCachedView(view, R.id.iv_sound).setVisibility(View.VISIBLE);
        }else{
            ViewFinder.findCachedView(view, R.id.iv_sound).setVisibility(View.GONE);
        }
        // Image names are ';'-separated. For example "a.jpg;b.jpg" gives 2 entries and shows the
        // icon, while ";" splits to an empty array and hides it.
        String[] imgArr=null;
        String  opinionImgs = node.getOpinionImgs();
        if(!TextUtils.isEmpty(opinionImgs)){
            imgArr = opinionImgs.split(";");
        }
        if(imgArr!=null&&imgArr.length!=0){
            ViewFinder.findCachedView(view, R.id.iv_image).setVisibility(View.VISIBLE);
        }else{
            ViewFinder.findCachedView(view, R.id.iv_image).setVisibility(View.GONE);
        }


        // Click listeners are attached even when the icons are hidden. A hidden (GONE) view gets
        // no taps, so this is harmless.
        ViewFinder.findCachedView(view, R.id.iv_image).setOnClickListener(listener);
        ViewFinder.findCachedView(view, R.id.iv_sound).setOnClickListener(listener);

        // 判断 是否是最后一个节点
        if (position == getCount() -1) {
            // Last node in the flow: its icon is always blue, but its text turns blue only when
            // the submit type is not "3".
            idMy.setBackgroundResource(R.mipmap.icon_approval_blue);

            if(!node.getSubmitType().equals("3")){
                nodename.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                userid.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                submitdate.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                opinion.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                submit_type_name.setTextColor(context.getResources().getColor(R.color.blue_3BB4F9));
                ViewFinder.findCachedView(view, R.id.tv_line).setVisibility(View.VISIBLE);
            }

        }else {
            // Earlier nodes are reset to black so that a recycled last-node row does not keep blue
            // text.
            idMy.setBackgroundResource(R.mipmap.icon_approval_gry);
            nodename.setTextColor(context.getResources().getColor(R.color.black));
            userid.setTextColor(context.getResources().getColor(R.color.black));
            submitdate.setTextColor(context.getResources().getColor(R.color.black));
            opinion.setTextColor(context.getResources().getColor(R.color.black));
            submit_type_name.setTextColor(context.getResources().getColor(R.color.black));
            ViewFinder.findCachedView(view, R.id.tv_line).setVisibility(View.VISIBLE);
        }

        //判断是否被驳回
        if(node.getSubmitType().equals("3")) {
            // Runs after the position branch, so submit type "3" turns the text red on any row,
            // including the last one.
            nodename.setTextColor(context.getResources().getColor(R.color.red_FF2A00));
            userid.setTextColor(context.getResources().getColor(R.color.red_FF2A00));
            submitdate.setTextColor(context.getResources().getColor(R.color.red_FF2A00));
            opinion.setTextColor(context.getResources().getColor(R.color.red_FF2A00));
            ViewFinder.findCachedView(view, R.id.tv_line).setVisibility(View.VISIBLE);
            submit_type_name.setTextColor(context.getResources().getColor(R.color.red_FF2A00));
        }

        return view;
    }

    /**
     * Shows the full opinion text in a focusable popup that covers the screen, anchored to the
     * given view's window at offset 0,0.
     */
    private void showOpinionPopup(View parent,String opinion){
        View contentView = LinearLayout.inflate(context, R.layout.popwindowsworkinfotext, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the popup a transparent background drawable before it is shown.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(parent,Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        TextView textView = (TextView) contentView.findViewById(R.id.text_content);
        textView.setText(opinion);
        // Any tap on the popup's content closes it. The popup offers no other close action here.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Holds the bound row position and the opinion TextView, then routes a click by the clicked
     * view's id. The node is looked up again at click time from that position.
     */
    class OpinionClickListener implements  View.OnClickListener{
        private  int position;
        private  View view;
        public void setPosition(int position){
            this.position = position;
        }
        public void setView(View view){
            this.view = view;
        }
        @Override
        public void onClick(View v) {
            if(v.getId() ==R.id.opinion){
                showOpinionPopup(view,getNode(position).getOpinion());
            }else if(v.getId()==R.id.iv_image){
                // Splits the image names again, in the same way as getView, and opens the browser
                // at index 0 with the tapped icon as the source view.
                String[] imgArr = getNode(position).getOpinionImgs().split(";");
                List<String> imgList = Arrays.asList(imgArr);
                ArrayList<String> urls = new ArrayList<String>(imgList);
                ImageUtils.openImageBrowser(context,0,v,urls);
            }else if(v.getId() == R.id.iv_sound){
                // The audio URL is the API base URL followed by files/oa/audio/ and the node's
                // voice file name, joined with File.separator.
                String iamges = ApiClient.getBaseUrl()+ File.separator+"files"+File.separator+"oa"+File.separator+"audio"+File.separator+getNode(position).getOpinionVoice();
                try {
                    // A tap while playing stops and resets the player. Otherwise it loads this
                    // row's audio.
                    if(isPlaying){
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        isPlaying=false;
                    }else{
                        // reset() returns the player to its idle state, which setDataSource needs
                        // after an earlier playback or a failed load.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(iamges);
                        // prepareAsync() loads the stream off the UI thread; playback starts once prepared.
                        mediaPlayer.prepareAsync();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }



}
