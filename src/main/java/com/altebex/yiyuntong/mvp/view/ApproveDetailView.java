/*
 * Callbacks that a presenter uses to report image uploads, loaded approval nodes and reject
 * stages, and approval results to the form approval screen.
 */
package com.altebex.yiyuntong.mvp.view;

import android.graphics.Bitmap;

import com.altebex.yiyuntong.model.FormRejectStageModel;

import java.util.List;

/**
 * The form approval screen.
 */
public interface ApproveDetailView {

    void onImageUploaded(String result, Bitmap bitmap);

    void onApproveNodesLoaded();

    void onApproveFinished(Boolean success);

    void onApproveSuccess();

    void onRejectStagesLoaded(List<FormRejectStageModel> rejectStages);
}
