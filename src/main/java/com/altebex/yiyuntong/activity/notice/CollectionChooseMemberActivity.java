/*
 * Lets the user pick members from their collected contacts, alongside a fixed list passed in by
 * the caller, and returns the pick to the caller. onCreate wires the list header, buttons and
 * maximum count. loadMembers then reads the contacts on a worker thread and builds the adapter on
 * the UI thread. Three lists are kept in step: selectedMembers is what gets returned,
 * checkedMembers drives the adapter's checked marks, and lockedMembers marks collected rows that
 * belong to the fixed list. Every row tap or select-all toggle rebuilds the comma-separated names
 * label and the "确定(n/max)" button text.
 */
package com.altebex.yiyuntong.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactSelectAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按收藏人员选择
 */
public class CollectionChooseMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView memberListView;
    private ContactSelectAdapter memberAdapter;
    /**
     * allMembers is the sorted collection shown in the list, and checkedMembers and lockedMembers
     * hold entries of it. solidMembers is the caller's "solidList" extra: it counts against
     * maxCount and its names always lead the names label.
     */
    private List<ContactData> allMembers, checkedMembers, solidMembers, lockedMembers;
    /**
     * The "selected" extra list, edited in place and handed back under the same key. It may hold
     * contacts that are not in the collection, and select-all leaves those entries alone.
     */
    private ArrayList<ContactData> selectedMembers;
    private Button submitButton;
    /**
     * Caps the size of selectedMembers plus solidMembers on submit. A value of 1 turns row taps
     * into single choice and disables select-all.
     */
    private int maxCount;
    private ImageView selectAllImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_choose_frag_layout);
        setPageTitle("按收藏选择");
        memberListView = (ListView) findViewById(R.id.collection_list);
        submitButton = (Button) findViewById(R.id.submit_btn);
        View headView = View.inflate(this, R.layout.collection_chosen_head_view, null);
        // onItemClick assumes exactly this one header when it subtracts 1 from the tapped
        // position.
        if (memberListView.getHeaderViewsCount() < 1) {
            memberListView.addHeaderView(headView);
        }
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.select_all_btn).setOnClickListener(this); //全选
        findViewById(R.id.return_btn).setOnClickListener(this);
        selectAllImage= (ImageView) headView.findViewById(R.id.select_all_image);
        memberListView.setOnItemClickListener(this);
        submitButton.setOnClickListener(this);
        // These lists must exist before loadMembers starts, because the worker thread adds to
        // checkedMembers and lockedMembers directly. solidMembers is later replaced by the intent
        // extra.
        checkedMembers = new ArrayList<>();
        solidMembers = new ArrayList<>();
        lockedMembers= new ArrayList<>();
        // Without a "count" extra the cap is the number of contacts counted for the user's dbcid;
        // for example, 40 contacts gives a 40-person limit.
        int defaultCount = ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid());
        maxCount = getIntent().getIntExtra("count", defaultCount);
        loadMembers();
    }

    //按收藏加载数据
    private void loadMembers() {
        // Only the data work runs off the UI thread, and everything touching views is posted back
        // through runOnUiThread. memberAdapter stays null until that posted runnable runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allMembers = ContactRepository.getCollectedContacts("0");
                Collections.sort(allMembers, new LetterComparator());
                solidMembers = getIntent().getParcelableArrayListExtra("solidList");
                selectedMembers = getIntent().getParcelableArrayListExtra("selected");
                //找出不能删除的联系人
                for (ContactData solid : solidMembers) {
                    for (int i = 0; i < allMembers.size(); i++) {
                        // Userids are compared in lower case, and the allMembers entry is stored
                        // rather than the intent object. A fixed contact with no match in the
                        // collection adds nothing.
                        if (solid.getUserid().toLowerCase().equals(allMembers.get(i).getUserid().toLowerCase())) {
                            lockedMembers.add(allMembers.get(i));
                        }
                    }
                }
                // checkedMembers starts as the collected contacts whose userid matches the
                // incoming selection. selectedMembers keeps the intent objects, so the two lists
                // can hold different instances of the same person.
                for (ContactData selected : selectedMembers) {
                    for (int i = 0; i < allMembers.size(); i++) {
                        if (selected.getUserid().toLowerCase().equals(allMembers.get(i).getUserid().toLowerCase())) {
                            checkedMembers.add(allMembers.get(i));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter = new ContactSelectAdapter(CollectionChooseMemberActivity.this, allMembers);
                        memberAdapter.setActiveContacts(checkedMembers);
                        memberAdapter.setLockedContacts(lockedMembers);
                        memberListView.setAdapter(memberAdapter);
                        //不能删除的姓名需要下面显示
                        String chosenString = getIntent().getStringExtra("chosenString");
                        setTextById(R.id.chosen_members,chosenString);
                        String buttonString = getIntent().getStringExtra("buttonString");
                        submitButton.setText(buttonString);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_btn) {
            // The fixed and picked members are counted together: with 2 fixed, 4 picked and
            // maxCount 5, the total of 6 exceeds the cap, so a toast shows and the page stays
            // open.
            if (selectedMembers.size() + solidMembers.size() > maxCount) {
                showToast("选择人数不能大于" + maxCount + "人");
                return;
            }
            boolean isCreateChat = getIntent().getBooleanExtra("isCreateChat",false);
            // When creating a chat, at least one picked contact is required; fixed members alone
            // do not satisfy it.
            if(isCreateChat&&selectedMembers.size()==0){
                showToast("请选择联系人");
                return;
            }
            Intent result = new Intent();
            result.putParcelableArrayListExtra("selected", selectedMembers);
            String chosenMembers = getTextById(R.id.chosen_members);
            result.putExtra("chosenString", chosenMembers);
            result.putExtra("buttonString",submitButton.getText().toString());
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.return_btn) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected", selectedMembers);
            String chosenMembers = getTextById(R.id.chosen_members);
            intent.putExtra("chosenString", chosenMembers);
            intent.putExtra("buttonString",submitButton.getText().toString());
            // Back sends the same extras as submit, but with result code 1 instead of RESULT_OK
            // and without the limit checks. The caller therefore still receives the current
            // selection.
            setResult(1, intent);
            finish();
        } else if (v.getId() == R.id.select_all_btn) {
            if (maxCount == 1) {
                showToast("无法使用全选功能！");
                return;
            }
            // Adding the locked rows first makes containsAll ignore them, so the deselect branch
            // runs once every unlocked collected contact is checked.
            checkedMembers.addAll(lockedMembers);
            StringBuilder stringBuilder = new StringBuilder();
            if (checkedMembers.containsAll(allMembers)) {
                // Deselect all: drop from selectedMembers the entries whose userid matches a
                // checked member, keeping contacts picked outside the collection.
                for (int i = 0; i < checkedMembers.size(); i++) {
                    for (int j = 0; j < selectedMembers.size(); j++) {
                        if (selectedMembers.get(j).getUserid().toLowerCase().equals(checkedMembers.get(i).getUserid().toLowerCase())) {
                            selectedMembers.remove(j);
                        }
                    }
                }
                checkedMembers.clear();
                selectAllImage.setImageResource(R.mipmap.icon_noselect);
                // Label format: fixed names joined by commas, then each picked name. Picked names
                // get a leading comma only when fixed names exist, so fixed [A,B] with picked [C]
                // gives "A,B,C", and no fixed names with picked [C,D] gives "C,D".
                for (int i = 0; i < solidMembers.size(); i++) {
                    stringBuilder.append(solidMembers.get(i).getUsername());
                    if (i != solidMembers.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                if (solidMembers.size() > 0) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        stringBuilder.append(",");
                        stringBuilder.append(selectedMembers.get(i).getUsername());
                    }
                } else {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        stringBuilder.append(selectedMembers.get(i).getUsername());
                        if (i != selectedMembers.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
                setTextById(R.id.chosen_members,stringBuilder.toString());
            } else {
                selectAllImage.setImageResource(R.drawable.icon_select_active);
                checkedMembers.clear();
                // Select all: every collected contact except the locked ones becomes checked.
                checkedMembers.addAll(allMembers);
                checkedMembers.removeAll(lockedMembers);
                // The label is built in the same format as in the deselect branch.
                for (int i = 0; i < solidMembers.size(); i++) {
                    stringBuilder.append(solidMembers.get(i).getUsername());
                    if (i != solidMembers.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                // Before addAll, at most one entry per newly checked userid is removed from
                // selectedMembers, so an already picked contact appears only once. Picks from
                // outside the collection stay ahead of the appended ones.
                for (int i = 0; i < checkedMembers.size(); i++) {
                    for (int j = 0; j < selectedMembers.size(); j++) {
                        if (checkedMembers.get(i).getUserid().toLowerCase().equals(selectedMembers.get(j).getUserid().toLowerCase())) {
                            selectedMembers.remove(j);
                            break;
                        }
                    }
                }
                selectedMembers.addAll(checkedMembers);
                if (solidMembers.size() > 0) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        stringBuilder.append(",");
                        stringBuilder.append(selectedMembers.get(i).getUsername());
                    }
                } else {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        stringBuilder.append(selectedMembers.get(i).getUsername());
                        if (i != selectedMembers.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
            }
            setTextById(R.id.chosen_members,stringBuilder.toString());
            // The button shows fixed plus picked against the cap, for example "确定(7/40)".
            submitButton.setText("确定(" + (selectedMembers.size() + solidMembers.size()) + "/" + maxCount + ")");
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header row are ignored.
        if (position < memberListView.getHeaderViewsCount()) {
            return;
        }
        ContactData selected = memberAdapter.getContact(position - 1);
        // In single choice, both lists are replaced by the tapped contact, and the label shows
        // only that name, without the fixed members.
        if (maxCount == 1) {
            selectedMembers.clear();
            checkedMembers.clear();
            selectedMembers.add(selected);
            checkedMembers.add(selected);
            setTextById(R.id.chosen_members,selected.getUsername());
        } else {
            // contains and remove here rely on ContactData equality, not on the lower-case userid
            // matching used in loadMembers and select-all.
            if (checkedMembers.contains(selected)) {
                checkedMembers.remove(selected);
                selectedMembers.remove(selected);
            } else {
                checkedMembers.add(selected);
                selectedMembers.add(selected);
            }
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0;i<solidMembers.size();i++){
                stringBuilder.append(solidMembers.get(i).getUsername());
                if(i!=solidMembers.size()-1){
                    stringBuilder.append(",");
                }
            }
            if (solidMembers.size() > 0) {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    stringBuilder.append(",");
                    stringBuilder.append(selectedMembers.get(i).getUsername());
                }
            } else {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    stringBuilder.append(selectedMembers.get(i).getUsername());
                    if (i != selectedMembers.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
            }
            setTextById(R.id.chosen_members,stringBuilder.toString());
        }
        // The adapter redraws from checkedMembers, so this must follow the list edits above.
        memberAdapter.notifyDataSetChanged();
        submitButton.setText("确定(" + (selectedMembers.size() + solidMembers.size()) + "/" + maxCount + ")");
    }
}
