/*
 * Lists phone contacts for inviting, with letter section headers, search filtering and a per-row
 * invite button. Each row matches its mobile number against the registered-contact cache in
 * ContactRepository to show either an invited hint or the invite button. The invite action depends
 * on mode. TYPE_ADD_USER posts a new user record and, on success, caches the contact under the
 * returned user id and redraws, which flips that row to the hint. TYPE_INVITE sends an invitation
 * request. Both paths drive the host activity's loading indicator, so the context must be an
 * InviteFromContactActivity. Filtering reads the full list captured at construction, while
 * contacts holds the rows now shown.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.InviteFromContactActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.InviteUserRequest;
import com.altebex.yiyuntong.request.SysUserSaveRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ContactFilter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteContactAdapter extends BaseAdapter implements Filterable, SectionIndexer {
	private Context context;
	/**
	 * The rows currently displayed; setContacts replaces this list.
	 */
	private ArrayList<ContactData> contacts;
	/**
	 * The list given to the constructor, kept as the source that every ContactFilter searches.
	 */
	private ArrayList<ContactData> allContacts;
	/**
	 * Either TYPE_ADD_USER or TYPE_INVITE; any other value makes the invite button do nothing.
	 */
	private int mode;
	public static final int TYPE_ADD_USER = 1;
	public static final int TYPE_INVITE = 2;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public InviteContactAdapter(Context context, ArrayList<ContactData> contacts, int mode) {
		this.context = context;
		this.contacts = contacts;
		allContacts = contacts;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	public ContactData getContact(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	public void setContacts(List<ContactData> contacts) {
		// The cast requires an ArrayList; passing another List type throws ClassCastException.
		this.contacts = (ArrayList<ContactData>) contacts;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.invite_item_layout, null);
		}
		TextView tvTitle = ViewFinder.findCachedView(convertView, R.id.title);// 标题
		TextView catalog = ViewFinder.findCachedView(convertView, R.id.catalog);
		TextView mobileNo = ViewFinder.findCachedView(convertView, R.id.infomation_text);
		RoundImageview iv_avatar = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
		TextView usericon = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        TextView tvInvite = ViewFinder.findCachedView(convertView, R.id.tv_invite);
        // The tag holds the row's current position, so a recycled view's click acts on the contact
        // bound now, not on the one the view was first made for.
        tvInvite.setTag(position);
		TextView tvInvited = ViewFinder.findCachedView(convertView, R.id.invited_hint);

		ContactData contact = getContact(position);
		tvTitle.setText(contact.getUsername());
		mobileNo.setText(contact.getMobile());
        boolean isRegistered = false;
        // Scans every cached contact for each row drawn, comparing the exact mobile strings.
        for(ContactData cd : ContactRepository.contactsByKey.values()){
            if(cd.getMobile().equals(contact.getMobile())){
                isRegistered = true;
                break;
            }
        }

        if(isRegistered) {
    		tvInvited.setVisibility(View.VISIBLE);
    		tvInvite.setVisibility(View.INVISIBLE);
    	}else{
    		tvInvited.setVisibility(View.INVISIBLE);
    		tvInvite.setVisibility(View.VISIBLE);
    	}

        // 显示头像，如果有拼写就显示拼写头像，如果有图片就显示图片
        ImageUtils.showAvatar(context, contact.getUserphoto(), contact.getUsername(), iv_avatar, usericon);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// E.g. rows Adam, Alice, Bob: Adam and Bob are the first rows of their letters and
			// show headers A and B, while Alice hides hers.
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(contact.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}

        tvInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read from the tag at click time instead of being captured, for
				// the recycling reason given above.
				Integer position = (Integer) view.getTag();
				inviteContact(position);
			}
		});
		return convertView;
	}


	private void inviteContact(int position) {
		final ContactData contact = getContact(position);
		switch (mode) {
		case TYPE_ADD_USER:
			// Fills the user record with fixed defaults: org id "-1", role "public", empty post
			// and leader fields and viscert 0. A JSONException here is only logged, and the
			// request is still sent with the fields already set.
			JSONObject contactJson = new JSONObject();
			try {
				contactJson.put("mobile", contact.getMobile().trim());
				contactJson.put("userName",contact.getUsername());
				contactJson.put("orgid", "-1");
					contactJson.put("postids","");
					contactJson.put("roleids","public");
				    contactJson.put("userleader","");
					contactJson.put("viscert",0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SysUserSaveRequest request = new SysUserSaveRequest();
			request.setContactJson(contactJson);
			((InviteFromContactActivity) context).showLoading2();
			request.asyncPost(new BaseHttpApi.ResponseListener() {
				@Override
				public void onRequestSuccess(BaseHttpApi<?> httpApi) {
					JSONObject json =(JSONObject) httpApi.lastResult();
					try {
						JSONObject data =json.getJSONObject("data");
						String userid =data.getString("userid");
						// Caching under the lower-cased user id makes this mobile count as
						// registered, so the redraw below shows the invited hint on this row.
						ContactRepository.contactsByKey.put(userid.toLowerCase(),contact);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((InviteFromContactActivity) context).hideLoading2();
					Toast.makeText(context, "邀请成功", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}

				@Override
				public void onRequestFailed(Exception e, String message) {
					((InviteFromContactActivity) context).hideLoading2();
					// An ApiException is reported as the user already existing; any other
					// exception shows a generic failure toast.
					if(e instanceof ApiException){
						Toast.makeText(context, "该用户已经存在", Toast.LENGTH_SHORT).show();
					}else{
						((InviteFromContactActivity) context).showToast("邀请失败");
					}
				}
			});
			
			
			break;
		case TYPE_INVITE:
			((InviteFromContactActivity) context).showLoading2();
			InviteUserRequest inviteRequest = new InviteUserRequest();
			inviteRequest.setMobile(contact.getMobile().trim());
			inviteRequest.setEmail(contact.getEmail());
			inviteRequest.setUsername(contact.getUsername());
			inviteRequest.asyncPost(new BaseHttpApi.ResponseListener() {
				@Override
				public void onRequestSuccess(BaseHttpApi<?> httpApi) {
					((InviteFromContactActivity) context).hideLoading2();
					// The success toast appears only when CommonUtils.isResponseOk accepts the
					// response body; otherwise only the loading indicator is hidden.
					if (CommonUtils.isResponseOk((JSONObject) httpApi.lastResult())) {
						Toast.makeText(context, "已发出邀请，等待对方完成注册", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onRequestFailed(Exception e, String message) {
					((InviteFromContactActivity) context).hideLoading2();
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
			
			
			break;
		default:
			break;
		}

	}

	@Override
	public Object[] getSections() {
		// No section array is supplied; sections are plain character codes used only by the two
		// methods below.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose upper-cased first letter has the given char code, or -1 if
		// none does; e.g. section 66 ('B') matches the first row starting with "b" or "B".
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getContact(i).getFirstLetter();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		Log.e("addressAdapter", "================"+position);
		// The section is the raw char code of the first letter, without upper-casing; a null
		// contact gives section 0.
		return getContact(position) != null ? getContact(position).getFirstLetter().charAt(0) : 0;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new filter over the constructor's full list, so a new search starts
		// from all contacts, not from the previous results.
		return new ContactFilter(this, allContacts);
	}

}
