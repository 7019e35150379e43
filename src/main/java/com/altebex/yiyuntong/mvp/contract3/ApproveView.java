/*
 * Declares what an approval screen exposes: ApproveNodeData read by position and counted, the
 * ApproveDetailData, setters for the shown approval fields and comment, attaching a file with or
 * without a Bitmap, selecting or removing a node, separate show and hide calls for loading, the
 * selected ids, and a submit call.
 */
package com.altebex.yiyuntong.mvp.contract3;

import android.graphics.Bitmap;

import com.altebex.yiyuntong.model.ApproveDetailData;
import com.altebex.yiyuntong.model.ApproveNodeData;

import java.io.File;
import java.util.ArrayList;

/**
 * 任务审批
 */
public interface ApproveView {

    ApproveNodeData getApproveNode(int position);

    int getApproveNodeCount();

    void setApprovePair(String pair,String value);

    void setApproveTitle(String title);

    void setApproveReason(String reason);

    void setApproveType(String type);

    void setApproveDate(String date);

    void setApproveTime(String time);

    void setApproveUser(String user);

    void setApproveDepartment(String department);

    void setApproveOwner(String owner);

    void setApproveStatus(String status);

    void setApproveReceiver(String receiver);

    void setComment(String comment);

    void attachImage(File file, Bitmap bitmap);

    void attachFile(File file);

    void selectApproveNode(int position);

    void removeApproveNode(int position);

    void clearApprove();

    void showApproveLoading();

    void hideApproveLoading();

    void setNodeIndex(int nodeIndex);

    /**
     * The action, the failure message, the chosen options, an address and the node index all
     * travel in this one call, apart from the setNodeIndex setter.
     */
    void submitApprove(String action,String failMsg,String[] options,String address,int nodeIndex);

    void setSelectedIds(ArrayList<String> ids);

    ApproveDetailData getApproveDetail();
}
