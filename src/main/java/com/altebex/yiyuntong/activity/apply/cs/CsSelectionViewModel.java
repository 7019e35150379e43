/*
 * Holds the selection-map LiveData shared by CsSelectionActivity and its fragments. The LiveData
 * is created on first request and dropped when the view model is cleared.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.altebex.yiyuntong.model.cs.CFileModel;

import java.util.Map;

public class CsSelectionViewModel extends ViewModel {
    private MutableLiveData<Map<String,CFileModel>> selectedLiveData;

    public LiveData<Map<String,CFileModel>> getSelectedLiveData() {
        if (selectedLiveData == null) {
            selectedLiveData = new MutableLiveData<>();
        }
        return selectedLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        selectedLiveData = null;
    }
}
