/*
 * Holds the shared state and the save, submit and exit flow for form screens. The protected fields
 * start empty and are read by submitForm to build one JSON request; loadOrgId is the only method
 * here that fills one of them. showSubmitOptions lets the user pick save or submit, which records
 * saveState (1 or 2) and then calls showLoading. confirmExit later reads saveState to decide
 * whether leaving needs a confirmation dialog.
 */
package com.altebex.yiyuntong.activity.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.c.ApiRequest;
import com.altebex.yiyuntong.c.ApiRequest.RequestCallback2;
import com.altebex.yiyuntong.c.RequestException;
import com.altebex.yiyuntong.c.a.SubmitFormRequest;
import com.altebex.yiyuntong.g.SessionManager;
import com.altebex.yiyuntong.widget.ActionSheetDialog;
import com.altebex.yiyuntong.widget.ActionSheetDialog.OnPrimaryClickListener;
import com.altebex.yiyuntong.widget.ActionSheetDialog.OnSecondaryClickListener;

import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFormActivity extends BaseActivity {

	
	
	protected String orgId = "";			// 所属企业id
	protected String remarks = "";
	protected String formType = "";
	protected String docId = "";
	/**
	 * Empty means a plain submit, with submittype 2 and an empty returntype; any other value makes
	 * submitForm send submittype 5 and returntype 0, and passes the value on as dynamicuser.
	 */
	protected String dynamicUser = "";
	protected String workflowId = "";
	
	
	/** 保存状态，0：初始状态，1：已保存，2：已提交  */
	protected int saveState = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	/**
	 * Primary button of the save/submit sheet: sets state 2 before loading. Only state 1 lets
	 * confirmExit close without asking, so a submitted form still gets the exit prompt.
	 */
	private OnPrimaryClickListener submitListener = new OnPrimaryClickListener() {
		
		@Override
		public void onPrimaryClick() {
			saveState = 2;
			showLoading();
		}
	};
	
	/**
	 * Sets state 1, the only value that makes confirmExit finish at once.
	 */
	private OnSecondaryClickListener saveListener = new OnSecondaryClickListener() {
		
		@Override
		public void onSecondaryClick() {
			saveState = 1;
			showLoading();
		}
	};
	
	/**
	 * Confirm button of the exit prompt; it closes the screen and drops the unsaved form.
	 */
	private OnPrimaryClickListener backListener = new OnPrimaryClickListener() {
		
		@Override
		public void onPrimaryClick() {
			finish();
		}
	};
	
	

	protected void loadOrgId() {
		// Needs a logged-in session user, since getUser() is dereferenced directly.
		orgId = SessionManager.getInstance().getUser().getOrgid();
	}
	
	protected void onSubmitPrepare(){
		
	}
	
	/**
	 * The JSON body combines docId, workflowId and dynamicUser with fixed values: submitproc is 1,
	 * opinion is a fixed text, and the audio fields are empty. For example, an empty dynamicUser
	 * gives submittype 2 and returntype "". On success the caller receives RESULT_OK and this
	 * screen closes.
	 */
	protected void submitForm(String mentId) {
		
		JSONObject params = new JSONObject();

		try {
			
			params.put("mentid", mentId);
			params.put("docid", docId);
			
			if("".equals(dynamicUser)){
				params.put("submittype", "2");
				params.put("returntype", "");
			}else{
				params.put("submittype", "5");
				params.put("returntype", "0");
			}
			
			params.put("wftid", workflowId);
			params.put("rejectproc", "");
			params.put("submitproc", "1");
			params.put("nextuser", "");
			
			params.put("opinion", "请审批");
			params.put("audiosize", "0");
			params.put("audiofile", "");
			params.put("audioname", "");
			params.put("dynamicuser", dynamicUser);
			
			JSONArray arrayfileid = new JSONArray();
			
			params.put("arrayfileid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		SubmitFormRequest request = new SubmitFormRequest();
		request.setParams(params);
		request.asyncPost(new RequestCallback2() {
			
			@Override
			public void onRequestSuccess(ApiRequest<?> task) {
				dismissLoadingView();
				
				Toast.makeText(BaseFormActivity.this, "已成功提交", Toast.LENGTH_LONG).show();
				
				Intent intent = new Intent();
				
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onRequestFailed(Exception ex, String msg) {
				// The loading view is dismissed for every failure. A message is shown only for a
				// RequestException (the server's text) or a TimeoutException (a fixed network
				// text); other exceptions show nothing.
				dismissLoadingView();
				if(ex instanceof RequestException){
					toastMessage(msg);
				}else if (ex instanceof TimeoutException) {
					toastMessage("网络异常，请刷新重试！");
				}
			}
		});

	
	
	}
	
	protected void showSubmitOptions(){
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		
		dialog.setMessage("请选择保存或提交");
		dialog.setPrimaryText("提交");
		dialog.setSecondaryText("保存");
		dialog.setOnPrimaryClickListener(submitListener);
		dialog.setOnSecondaryClickListener(saveListener);
		dialog.show();
	}
	
	/**
	 * Both sheet listeners go through this protected method, so an override changes what choosing
	 * save or submit does. The base version only shows the loading view.
	 */
	protected void showLoading(){
		showLoadingView();
	}
	
	/**
	 * Only saveState 1 exits directly. States 0 and 2 show a prompt whose confirm button runs
	 * backListener.
	 */
	protected  void confirmExit(){
		if(saveState == 1){
			finish();
		}else{
			ActionSheetDialog dialog = new ActionSheetDialog(this);
			
			dialog.setTitle("提示");
			dialog.setMessage("表单未保存，返回将丢失表单数据\n确认返回？");
			dialog.setOnPrimaryClickListener(backListener);
			dialog.show();
		}	
	}
}
