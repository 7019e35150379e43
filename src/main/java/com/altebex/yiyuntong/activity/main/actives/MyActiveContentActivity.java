/*
 * Shows one activity record passed in through the launching intent and lets the user copy it into
 * the device calendar or delete it on the server. onCreate requests calendar permissions and reads
 * the serialized MyActiveData and its list index, then bindViews fills the read-only detail fields
 * and the photo grid. The info icon opens a full-screen popup whose three buttons all route back
 * into onClick. The first queries the first system calendar and inserts an event plus a reminder,
 * the second opens a delete confirmation, and the third just closes the popup. A confirmed delete
 * posts the record's docid; on success it removes the record from UserSession, returns the index
 * to the caller, broadcasts a refresh and finishes.
 */
package com.altebex.yiyuntong.activity.main.actives;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ActiveImageGridAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteActivityRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.MyActiveData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActiveContentActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Links the MPermission request to the annotated granted and denied handlers below, so all
	 * three must use this same value.
	 */
	private static final int calendarRequestCode = 20;

	private MyActiveData active;
	
	private ToggleButton privateToggle;

	private GridView photoGrid;
	
	private LinearLayout addPhotoLayout;
	
	private PopupWindow popupWindow;
	private View popupView;
	
	/**
	 * Position of this record in the caller's list, read from the "index" extra (-2 when absent)
	 * and handed back unchanged in the delete result.
	 */
	private int activeIndex;
	
	private ActiveImageGridAdapter photoAdapter;
	
	/**
	 * Parses the start and end strings for the calendar event in the default locale and time zone;
	 * a string that does not match this pattern makes parse throw ParseException, which the
	 * calendar branch catches.
	 */
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_activity_content);
		showReturnButton();
		setPageTitle("详情");
		// Nothing here waits on this request: the granted handler is empty, and the calendar
		// insert catches SecurityException itself when access is missing.
		requestCalendarPermission();
		// The caller must supply a MyActiveData under "active", because bindViews uses it without
		// a check.
		active = (MyActiveData) getIntent().getSerializableExtra("active");
		activeIndex = getIntent().getIntExtra("index", -2);
		bindViews();

	}

	private void bindViews() {
		findViewById(R.id.iv_info).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_item)).setText(active.getTopic());
		((TextView)findViewById(R.id.tv_addr_item)).setText(active.getPlace());
		((TextView)findViewById(R.id.tv_info_item)).setText(active.getRemark());
		((TextView)findViewById(R.id.tv_start_time)).setText(active.getStartdate());
		((TextView)findViewById(R.id.tv_end_time)).setText(active.getEnddate());
		((TextView)findViewById(R.id.tv_notify)).setText(active.getWarnname());
		((TextView)findViewById(R.id.tv_repeat)).setText(active.getIsrepeatname());
		((TextView)findViewById(R.id.tv_creat_user)).setText(active.getUsername());
		((TextView)findViewById(R.id.tv_number)).setText(MiscUtils.toHalfWidth(joinNames(active.getInvitedname())));
		// The toggle only displays the private flag; it is made unclickable because nothing in
		// this screen sends a changed value back.
		privateToggle=(ToggleButton) findViewById(R.id.tb_open_private);
		privateToggle.setClickable(false);
		photoGrid=(GridView) findViewById(R.id.gv_addphoto);
		addPhotoLayout=(LinearLayout) findViewById(R.id.ll_addphoto);
		
		
		// Only the exact string "1" counts as private; any other value leaves the toggle off.
		if(active.getIsprivate().equals("1")){
			privateToggle.setChecked(true);
		}else{
			privateToggle.setChecked(false);
		}
		photoAdapter=new ActiveImageGridAdapter(this, active.getImage());		
		photoGrid.setAdapter(photoAdapter);	
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The browser receives the getYimage list, not the getImage list the adapter
				// displays, so the two lists must line up by position for a tap to open the
				// matching picture.
				ImageUtils.openImageBrowser(MyActiveContentActivity.this, position, v, (ArrayList<String>)active.getYimage());
			}
		});
	}
	
    private void requestCalendarPermission() {
    	MPermission.with(this).setRequestCode(calendarRequestCode).permissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR).request();
	}
    
    /**
     * Empty: a grant needs no follow-up, because calendar access happens only when the user taps
     * the calendar button.
     */
    @OnMPermissionGranted(calendarRequestCode)
    public void onPermissionGranted() {
        
    }
    
    @OnMPermissionDenied(calendarRequestCode)
    public void onPermissionDenied() {
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Joins the names with commas and no trailing separator, e.g. [A, B, C] gives "A,B,C" and an
	 * empty list gives an empty result. While the result is still empty, each name replaces it
	 * instead of being appended, so a leading empty name is absorbed and the next name becomes the
	 * first entry.
	 */
	private String joinNames(List<String> names){
		String name="";
		for(int i=0; i<names.size();i++){
			if("".equals(name)){
				name=names.get(i);
			}else{
				name+=","+names.get(i);
			}
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		// The popup's buttons share this listener with the info icon, so every id is checked here.
		if(v.getId()==R.id.iv_info){
			showPopup();
		}else if(v.getId()==R.id.button1){//添加系统日历
			// popupWindow is only assigned in showPopup; these branches rely on that, which holds
			// because the buttons exist only inside the popup.
			popupWindow.dismiss();
			String calanderURL = null;
			String calanderEventURL = null;
		
			/** 系统日历表： CALANDER_URL：其表结构中包含当前多个日历的名称，账号，是否是主日历的信息
			  * CALANDER_EVENT_URL：表中包含各个特定日历中的事件列表，及其每个事件提醒列表等各个事件对应的信息
			  */
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					// The authority is chosen by SDK level: 8 and above use com.android.calendar,
					// and older levels use the bare calendar authority.
					calanderURL = "content://com.android.calendar/calendars";
					calanderEventURL = "content://com.android.calendar/events";
			} else {
					calanderURL = "content://calendar/calendars";
					calanderEventURL = "content://calendar/events";
			}

			/**
			  * 日历的 _id
			  */
			String calId = "";
	
			/** 查询calendars表，取第一个日历的id：calId
			  */
			Cursor userCursor;
			try {
				// Querying without calendar permission throws SecurityException, which ends the
				// action with a failure toast before any event is built.
				userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
			} catch (SecurityException e) {
				Toast.makeText(this, "添加系统日历失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only the first calendar row's _id is used; when there are no calendars, calId keeps
			// its initial value and the event is still inserted with it.
			if (userCursor.getCount() > 0) {
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor.getColumnIndex("_id"));
			}
	
			/**
			  * 创建系统日历表中日程表的事件记录event,实现向系统日历中插入事件
			  */
			ContentValues event = new ContentValues();    
			event.put("title", active.getTopic());      //日程标题 String描述，也就是会议内容 
			event.put("description", active.getRemark());    //日程内容
			event.put("calendar_id", calId);    //key值事件的标识，由上一步得出
			
			try{
					// Both times become epoch milliseconds through dateFormat, so they are read in
					// the device's default time zone, which is also stored as the event time zone.
					event.put(CalendarContract.Events.DTSTART,
								dateFormat.parse(active.getStartdate()).getTime()); //开始时间

					event.put(CalendarContract.Events.DTEND, 
								dateFormat.parse(active.getEnddate()).getTime()); //结束时间
		
					event.put(CalendarContract.Reminders.HAS_ALARM, 2);    //有提醒
				
					event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());
	
					
								long eventId=0;
								try {
										// The returned Uri's last path segment is the new event's
										// id, which the reminder row then points to.
										Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event); //插入事件日程表
										
										eventId=Long.parseLong(newEvent.getLastPathSegment());
									   
		
									 ContentValues values = new ContentValues();
									 values.put(CalendarContract.Reminders.EVENT_ID, eventId);
									
									
									// Maps the warn code to reminder minutes before the start:
									// "0"→0, "1"→1, "2"→5, "3"→15, "4"→30, "5"→60, "6"→1440 (one
									// day), "7"→2880, "8"→4320. Any other code puts no MINUTES
									// value, and the reminder row is still inserted.
									if(active.getWarn().equals("0")){
										values.put(CalendarContract.Reminders.MINUTES, 0);
									}else if(active.getWarn().equals("1")){
										values.put(CalendarContract.Reminders.MINUTES, 1);
									}else if(active.getWarn().equals("2")){
										values.put(CalendarContract.Reminders.MINUTES, 5);
									}else if(active.getWarn().equals("3")){
										values.put(CalendarContract.Reminders.MINUTES, 15);
									}else if(active.getWarn().equals("4")){
										values.put(CalendarContract.Reminders.MINUTES, 30);
									}else if(active.getWarn().equals("5")){
										values.put(CalendarContract.Reminders.MINUTES, 60);
									}else if(active.getWarn().equals("6")){
										values.put(CalendarContract.Reminders.MINUTES, 1440);
									}else if(active.getWarn().equals("7")){
										values.put(CalendarContract.Reminders.MINUTES, 1440*2);
									}else if(active.getWarn().equals("8")){
										values.put(CalendarContract.Reminders.MINUTES, 1440*3);
									}
									
									
									 values.put(CalendarContract.Reminders.EVENT_ID,  eventId);
									 values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
									 // The reminder goes to the fixed Reminders content URI, not
									 // to an authority chosen by the SDK check above.
									 getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);

									 Toast.makeText(this, "添加系统日历成功", Toast.LENGTH_SHORT).show();
									
								} catch (Exception e) {
									// This also covers a null insert result, an id segment that is
									// not a number, and a failed reminder insert.
									Toast.makeText(this, "添加系统日历失败", Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}
				} catch (ParseException e1) {
					// An unparsable start or end date ends the action with only a logged stack
					// trace and no toast.
					e1.printStackTrace();
				} catch (Exception e1) {
					Toast.makeText(this, "添加系统日历失败", Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}finally{
					// Once the query has succeeded, the cursor is closed on every path through the
					// insert.
					if(!userCursor.isClosed()){
						
							userCursor.close();
						
					}
				}
		}else if(v.getId()==R.id.button2){//删除活动
			popupWindow.dismiss();
			showDeleteConfirm();
		}else if(v.getId()==R.id.button3){//取消
			popupWindow.dismiss();
		}
	}




	/**
	 * Builds a new full-screen popup on every tap and replaces popupWindow with it; tapping its
	 * root view dismisses it, and its three buttons route to onClick.
	 */
	private void showPopup(){
		 LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 popupView = inflater.inflate(R.layout.active_chose_pop, null);
		 popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		 popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	 
		 // The return button serves as the anchor view; with NO_GRAVITY, zero offsets and
		 // MATCH_PARENT size, the popup covers the whole window.
		 popupWindow.showAtLocation((View) findViewById(R.id.return_btn), Gravity.NO_GRAVITY, 0, 0);
		 popupWindow.setFocusable(true);
		 popupView.findViewById(R.id.relativeLayout1);
		 popupView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
		popupWindow.update();

	  
	    popupView.findViewById(R.id.button1).setOnClickListener(this);
	    popupView.findViewById(R.id.button2).setOnClickListener(this);
	    popupView.findViewById(R.id.button3).setOnClickListener(this);
	    
	
}
	
	
	/**
	 * The delete request is sent only after the user confirms in this dialog, through
	 * confirmListener.
	 */
	private void showDeleteConfirm(){
		OkCancelDialog d=new OkCancelDialog(this);
		d.setTitle("提示");
		d.setMessage("是否确认删除本条活动？");
		d.setOkListener(confirmListener);
		d.show();
	}
	private OkCancelDialog.OnOkClickListener confirmListener=new OkCancelDialog.OnOkClickListener() {
		
		@Override
		public void onOKClicked() {
			deleteActive();
			
		}
	};

	/**
	 * The loading indicator is shown before posting, and both response callbacks hide it.
	 */
	private void deleteActive(){
		showLoading2();
		JSONObject obj=new JSONObject();
		try {
			// The server identifies the record by docid alone.
			obj.put("docid", active.getDocid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DeleteActivityRequest r=new DeleteActivityRequest();
		r.setJsonBody(obj);
		r.asyncPost(new BaseHttpApi.ResponseListener() {
			
			@Override
			public void onRequestSuccess(BaseHttpApi<?> request) {
				hideLoading2();
				// The session copy is removed first, then the list index goes back with result
				// code 101, a refresh broadcast is sent, and only then does the activity finish.
				UserSession.getInstance().removeActive(active.getDocid());
				Intent intent=new Intent();
				intent.putExtra("index", activeIndex);
				
				setResult(101, intent);
				Intent mIntent = new Intent("com.alteBex.microSalary.refreshActive");
				sendBroadcast(mIntent);
				finish();
			}
			
			@Override
			public void onRequestFailed(Exception e, String message) {
				hideLoading2();
				// On failure the screen stays open so the user can try again.
				Toast.makeText(MyActiveContentActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	

}
