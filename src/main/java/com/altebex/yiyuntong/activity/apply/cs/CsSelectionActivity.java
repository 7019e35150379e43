/*
 * Lets the user browse cloud-drive folders as a stack of list fragments, pick files, and return
 * the picks to the caller. Each folder opened pushes a CsSelectionFragment onto fragmentStack and
 * appends its name to the path label, and back pops one level and trims the label. Fragments
 * record selections in a map shared with this activity and publish it through
 * CsSelectionViewModel. The observer here uses that map to update the count hint and the send
 * button. The search box forwards debounced text to the current fragment, and sending packs the
 * selected files into the result intent and finishes.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 选择云盘文件Activity
 */
public class CsSelectionActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    /**
     * Fragments in the order they were pushed. The last one is the folder on screen and the first
     * is the root, so a size of 1 means back closes the activity.
     */
    private List<Fragment> fragmentStack = new ArrayList<>();
    /**
     * The target of search and refresh. pushFragment and goBack keep it equal to the top of
     * fragmentStack.
     */
    protected CsSelectionFragment currentFragment;

    private TextView pathView;

    private EditText searchEdit;

    private TextView hintView;

    private TextView sendView;

    private Disposable searchDisposable;

    /**
     * Selected files keyed by cos key. The observer replaces it with the map published through the
     * view model, which is the same map instance the fragments edit. onSendClick reads it.
     */
    public Map<String,CFileModel> selectedFiles = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setPageTitle("发送云盘文件");
        showReturnButton();
        setReturnButtonListener(this::onBackClick);
        setSubmitButton("关闭",this::onCloseClick);
        fragmentManager = getSupportFragmentManager();
        // Pushes the root only when the container is empty. The root has no arguments, so
        // pushFragment never reads pathView, which initViews has not assigned yet.
        if(fragmentManager.findFragmentById(R.id.fl_list) == null){
            pushFragment(new CsSelectionFragment());
        }
        initViews();
        // The view model is scoped to this activity, so fragments that call ViewModelProviders.of
        // on it get the same instance and the same LiveData.
        ViewModelProviders.of(this).get(CsSelectionViewModel.class).getSelectedLiveData().observe(CsSelectionActivity.this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                updateSelection((Map<String,CFileModel>)o);
            }

            public void updateSelection(Map<String,CFileModel> selected) {
                selectedFiles = (selected);
                if (selectedFiles.size() > 0) {
                    // For example, three selected files give 已选：3个, and the send button turns blue
                    // and becomes clickable.
                    hintView.setText(String.format("已选：%s个", selectedFiles.size()));
                    sendView.setBackgroundResource(R.drawable.btn_blue_radius_corner_bg);
                    sendView.setClickable(true);
                } else {
                    hintView.setText("已选：");
                    sendView.setBackgroundResource(R.drawable.btn_gray_radius_corner_bg);
                    sendView.setClickable(false);
                }
            }
        });
    }

    private void onBackClick(View view) {
       goBack();
    }

    private void onCloseClick(View v){
        finish();
    }

    protected void initViews() {
        pathView = findViewById(R.id.tv_cs_path);

        searchEdit = findViewById(R.id.et_search);
        // A text change is handled only after 300 ms without further typing. rxbinding also emits
        // the current text on subscribe, so an initial empty event reaches refreshFiles.
        RxTextView.textChangeEvents(searchEdit)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(Object event) {
                        onSearchTextChanged((TextViewTextChangeEvent) event);
                    }

                    // Empty text reloads the current folder's listing. Any other text goes to the
                    // current fragment's search.
                    public void onSearchTextChanged(TextViewTextChangeEvent event) {
                        if (TextUtils.isEmpty(event.text())) {
                            currentFragment.refreshFiles();
                        } else {
                            currentFragment.search(event.text().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() { }
                });

        hintView = findViewById(R.id.tv_hint);
        sendView = findViewById(R.id.tv_send);
        sendView.setOnClickListener(this::onSendClick);
        // The send button starts disabled until the selection observer sees at least one file.
        sendView.setClickable(false);
    }

    protected int getLayoutId() {
        return R.layout.activity_cs_selection;
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a pending debounced event from reaching a fragment after the activity is
        // gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    private void onSendClick(View v) {
        // Copies the map values into an ArrayList so the list can be put as a Serializable extra.
        // fromKey is echoed back unchanged so the caller can tell which request this result
        // answers.
        List<CFileModel> list = new ArrayList<>(selectedFiles.values());
        Intent result = new Intent();
        result.putExtra("selected", (Serializable) list);
        result.putExtra("fromKey", this.getIntent().getStringExtra("fromKey"));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, so back steps up one folder instead of closing at once. Other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // With more than the root on the stack, pops one level. The text after the last slash is
        // dropped, so a label of /Docs/Reports becomes /Docs.
        if (fragmentStack.size() > 1) {
            String currentPath = pathView.getText().toString().trim();
            pathView.setText(currentPath.substring(0, currentPath.lastIndexOf("/")));
            currentFragment = (CsSelectionFragment) fragmentStack.get(fragmentStack.size() - 2);
            // Shows the parent before removing the top fragment, then drops it from fragmentStack
            // so the container and the stack stay in step.
            fragmentManager.beginTransaction().show(currentFragment).commit();
            fragmentManager.beginTransaction().remove(fragmentStack.get(fragmentStack.size() - 1)).commit();
            fragmentStack.remove(fragmentStack.size() - 1);
        } else {
            finish();
        }
    }

    protected void pushFragment(Fragment fragment) {
        // Only fragments built by opening a folder carry a CFileModel argument. Its name is
        // appended to the label, so /Docs plus Reports gives /Docs/Reports.
        if (fragment.getArguments() != null) {
            CFileModel file = (CFileModel) fragment.getArguments().getSerializable(CFileModel.class.getSimpleName());
            if (file != null) {
                String currentPath = pathView.getText().toString().trim();
                pathView.setText(String.format("%s/%s", currentPath, file.getName()));
            }
        }
        currentFragment = (CsSelectionFragment) fragment;
        // The contains check keeps a fragment that is pushed again from being listed twice.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.add(fragment);
        }
        // A new fragment is added to the same container on top of the earlier ones. The earlier
        // fragments are not removed, so goBack can show them again.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_list, fragment).show(fragment).commit();
    }
}
