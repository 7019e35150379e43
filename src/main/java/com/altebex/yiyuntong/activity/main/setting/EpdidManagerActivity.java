/*
 * Lists the epdid records fetched from the server and lets the user delete one through a
 * full-screen popup. Tapping a row stores its index in selectedPosition and shows the popup. The
 * popup's delete button reads that index and sends a DeleteEpdidRequest carrying the row's lognum;
 * on success the whole list is fetched again with EpdidListRequest. The list object is shared with
 * the adapter, so each load changes it in place and then notifies the adapter. Tapping the popup's
 * background closes it without deleting.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.EpdidManagerAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.DeleteEpdidRequest;
import com.altebex.yiyuntong.net.request.EpdidListRequest;
import com.altebex.yiyuntong.model.EpdidManagerData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EpdidManagerActivity extends BaseActivity
{
    /**
     * The adapter holds this same list object, which is only ever cleared and refilled and never
     * replaced, so the adapter always sees the current data.
     */
    private List<EpdidManagerData> epdidList = new ArrayList<>();
    private EpdidManagerAdapter adapter;
    private EpdidListRequest listRequest;
    private DeleteEpdidRequest deleteRequest;
    /**
     * Written by the item click listener and read later by the popup's delete button; it keeps the
     * last tapped row until another row is tapped.
     */
    private int selectedPosition;
    private PopupWindow popupWindow;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epdid_manager);
        setPageTitle("设备管理");
        showReturnButton();
        ((TextView) findViewById(R.id.My_Mobile)).setText(String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
        ListView listView = (ListView) findViewById(R.id.mobile_list);
        adapter = new EpdidManagerAdapter(this, epdidList, R.layout.epdid_manager_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                selectedPosition = i;
                // popupWindow is assigned further down in onCreate, but this listener can only
                // fire after onCreate has returned, so the popup exists by then.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        View rootView = getLayoutInflater().inflate(R.layout.epdid_popup, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.update();
        rootView.findViewById(R.id.epdid_popwindow_background).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popupWindow.dismiss();
            }
        });
        rootView.findViewById(R.id.del_tv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // deleteEpdid reads the row's lognum straight away, before the popup is dismissed,
                // so a later tap on another row cannot change which record is deleted.
                deleteEpdid(selectedPosition);
                popupWindow.dismiss();
            }
        });
        loadEpdidList();
    }

    private void loadEpdidList()
    {
        // One request object is created on first use and reused for every reload.
        if (listRequest == null)
        {
            listRequest = new EpdidListRequest();
        }
        listRequest.asyncPost(new BaseHttpApi.ResponseListener()
        {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api)
            {
                // The list is cleared before addAll so it mirrors the latest server result.
                // Without the clear, each reload after a delete would append duplicates.
                epdidList.clear();
                epdidList.addAll((Collection) listRequest.lastResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(Exception e, String s)
            {
                showToast("未知错误");
            }
        });
    }

    private void deleteEpdid(int position)
    {
        // The tapped row's lognum is the only value put on the delete request.
        int lognum = adapter.getItem(position).getLognum();
        if (deleteRequest == null)
        {
            deleteRequest = new DeleteEpdidRequest();
        }
        // The request object is reused, so this overwrites the lognum left over from any earlier
        // delete.
        deleteRequest.setLognum(lognum);
        deleteRequest.asyncPost(new BaseHttpApi.ResponseListener()
        {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api)
            {
                showToast("删除成功");
                // Instead of removing the row locally, the list is fetched again, so the view
                // shows the server's state after the delete.
                loadEpdidList();
            }

            @Override
            public void onRequestFailed(Exception e, String s)
            {
                showToast("未知错误");
            }
        });
    }
}
