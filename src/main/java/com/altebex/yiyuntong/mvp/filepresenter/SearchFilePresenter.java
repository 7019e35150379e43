/*
 * Runs the file search screen: it loads, clears and saves search history, and runs four kinds of
 * query through a FileSearchPresenter, turning each result into a flat list of header rows and
 * file rows. Every file list is sorted by type and, within a type, newest first, then given a
 * header chosen from the params' position. Only startAreaWith treats position 0 as all areas: the
 * result is then a CsAllAreaFileModel split into four groups, and the totalCount field carries
 * their combined size from buildAllAreaSections back to the caller. An empty result shows a "no
 * matches" toast and still passes the empty list to the view.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileContract.AreaFileModel;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileContract.AreaFilePresenter;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileContract.AreaFileView;
import com.altebex.yiyuntong.mvp.cloudfile.FileSearchPresenter;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFilePresenter<T extends BaseView & AreaFileView> extends BaseCloudFilePresenter implements AreaFileModel {
    /**
     * Written only by buildAllAreaSections and read right after it in the all-areas branch.
     */
    private int totalCount;
    private T view;
    private AreaFilePresenter model;

    public SearchFilePresenter(BaseView view) {
        super(view);
        // Unchecked cast: T erases to BaseView, so a view that is not also an AreaFileView fails
        // only at the first call of an AreaFileView method.
        this.view=(T)view;
        model=new FileSearchPresenter();
    }

    @Override
    public void startArea() {
        List<SearchHistoryModel> history = model.loadHistory();
        view.showHistory(history);
    }

    @Override
    public void stopArea() {
        model.clearHistory();
        // Passes null to the view after the history is cleared.
        view.showHistory(null);
    }

    @Override
    public void startKeyword(String search) {
        // Only stores the keyword; no query starts from here.
        model.saveHistory(search);
    }
    @Override
    public void startAreaWith(final CsAreaFileParamsModel params) {
        model.loadArea(params, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                // A non-zero position means obj is a plain file list; position 0 means a
                // CsAllAreaFileModel.
                if(params.getPosition()!=0) {
                    List<CFileModel> files = (List<CFileModel>) obj;
                    if (files.isEmpty()) {
                        view.showToast("无匹配结果");
                    }
                    // The count passed is the number of files, not counting the header row.
                    view.showSections(buildSections(files, params.getPosition()), params.getSearch(),files.size());
                }else{//所有区域
                    CsAllAreaFileModel allAreaFileModel=(CsAllAreaFileModel)obj;
                    // Arguments are evaluated left to right, so totalCount is read after
                    // buildAllAreaSections has set it for this result.
                    view.showSections(buildAllAreaSections(allAreaFileModel),params.getSearch(),totalCount);
                    if(totalCount==0){
                        view.showToast("无匹配结果");
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showToast(msg);
            }
        });
    }

    private static int compareByTime(CFileModel left, CFileModel right) {
        // Arguments are swapped to sort descending: time 200 comes before time 100.
        return Long.compare(right.getTime(), left.getTime());
    }

    private void sortFiles(List<CFileModel> files){
        Collections.sort(files, (left, right) -> compareByTime(left, right));
        // Collections.sort is stable, so this second pass keeps the time order within each type.
        // Example: A(type 1, time 100), B(type 0, time 50), C(type 1, time 300) become C, A, B and
        // then B, C, A.
        Collections.sort(files, (left, right) -> compareByType(left, right));
    }
    private static int compareByType(CFileModel left, CFileModel right) {
        return Integer.compare(left.getType(), right.getType());
    }
    private List<CsAreaFileSectionModel> buildSections(List<CFileModel> files, int position) {
        // Sorts the caller's list in place.
        sortFiles(files);
        List<CsAreaFileSectionModel> sections = new ArrayList<>();
        // The header is added only for a non-empty list and a known position; any other position,
        // including 0, gives file rows with no header.
        if (!files.isEmpty()) {
            switch (position) {
                case -1:
                    sections.add(new CsAreaFileSectionModel(true, "公共回收站"));
                    break;
                case -2:
                    sections.add(new CsAreaFileSectionModel(true, "我的回收站"));
                    break;
                case 2:
                    sections.add(new CsAreaFileSectionModel(true, "个人区"));
                    break;
                case 1:
                    sections.add(new CsAreaFileSectionModel(true, "公共区"));
                    break;
                case 14:
                    sections.add(new CsAreaFileSectionModel(true, "我的收藏"));
                    break;
                case 13:
                    sections.add(new CsAreaFileSectionModel(true, "分享链接"));
                    break;
                case 11:
                    sections.add(new CsAreaFileSectionModel(true, "最新动态"));
                    break;
            }
        }
        for (CFileModel file : files) {
            sections.add(new CsAreaFileSectionModel(file));
        }
        return sections;
    }

    private List<CsAreaFileSectionModel> buildAllAreaSections(CsAllAreaFileModel allAreaFiles) {
        List<CsAreaFileSectionModel> sectionList = new ArrayList<>();
        // Groups are fetched by area code: 1 public, 2 personal, -1 public recycle bin, -2 own
        // recycle bin.
        List<CFileModel> publicFiles = allAreaFiles.map(1, allAreaFiles);
        List<CFileModel> privateFiles = allAreaFiles.map(2, allAreaFiles);
        List<CFileModel> publicTrashFiles = allAreaFiles.map(-1, allAreaFiles);
        List<CFileModel> myTrashFiles = allAreaFiles.map(-2, allAreaFiles);
        // Counted before any header is added, e.g. 3 public + 0 personal + 1 public bin + 0 own
        // bin gives 4.
        totalCount = publicFiles.size() + privateFiles.size() + publicTrashFiles.size() + myTrashFiles.size();
        sortFiles(publicFiles);
        sortFiles(privateFiles);
        sortFiles(publicTrashFiles);
        sortFiles(myTrashFiles);
        // Display order is personal, public, own recycle bin, public recycle bin, and empty groups
        // get no header.
        if (!privateFiles.isEmpty()) {
            sectionList.add(new CsAreaFileSectionModel(true, "个人区"));
            for (CFileModel file : privateFiles) {
                // Each file's area type is overwritten with its group's code, so later actions on
                // the row see the area it was listed under.
                file.setAreaType(2);
                sectionList.add(new CsAreaFileSectionModel(file));
            }
        }
        if (!publicFiles.isEmpty()) {
            sectionList.add(new CsAreaFileSectionModel(true, "公共区"));
            for (CFileModel file : publicFiles) {
                file.setAreaType(1);
                sectionList.add(new CsAreaFileSectionModel(file));
            }
        }
        if (!myTrashFiles.isEmpty()) {
            sectionList.add(new CsAreaFileSectionModel(true, "我的回收站"));
            for (CFileModel file : myTrashFiles) {
                file.setAreaType(-2);
                sectionList.add(new CsAreaFileSectionModel(file));
            }
        }
        if (!publicTrashFiles.isEmpty()) {
            sectionList.add(new CsAreaFileSectionModel(true, "公共回收站"));
            for (CFileModel file : publicTrashFiles) {
                file.setAreaType(-1);
                sectionList.add(new CsAreaFileSectionModel(file));
            }
        }
        return sectionList;
    }

    @Override
    public void stopAreaWith(final CsAreaFileParamsModel params) {
        model.searchArea(params, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                // Same handling as the non-zero branch of startAreaWith, with no special case for
                // position 0.
                List<CFileModel> files = (List<CFileModel>) obj;
                if (files.isEmpty()) {
                    view.showToast("无匹配结果");
                }
                view.showSections(buildSections(files, params.getPosition()), params.getSearch(),files.size());
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void resumeArea(final CsAreaFileParamsModel params) {
        model.filterArea(params, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                // Results of the filter query are sorted and given a header the same way as
                // keyword results.
                List<CFileModel> files = (List<CFileModel>) obj;
                if (files.isEmpty()) {
                    view.showToast("无匹配结果");
                }
                view.showSections(buildSections(files, params.getPosition()), params.getSearch(),files.size());
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showToast(msg);
            }
        });
    }

    @Override
    public void pauseArea(final CsAreaFileParamsModel params) {
        model.refreshArea(params, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                // Refresh results go through the same section building, so the list keeps the same
                // layout after a reload.
                List<CFileModel> files = (List<CFileModel>) obj;
                if (files.isEmpty()) {
                    view.showToast("无匹配结果");
                }
                view.showSections(buildSections(files, params.getPosition()), params.getSearch(),files.size());
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showToast(msg);
            }
        });
    }
}
