/*
 * Fetches shared-area file lists for an AreaFileListView and reshapes them into sectioned lists.
 * The remote methods (fetchAreaList, fetchAreaSections, fetchAreaPage, fetchAreaCount) each call a
 * different FileListPresenter method. They show the loading state, and each of them passes the raw
 * list to showAreaFiles. The local methods sort a list handed back by the view and build
 * CsAreaFileSectionModel rows, with header rows where a month or a sort letter changes, then call
 * showSectionList. fetchAreaFiles and fetchAreaSortedAt first filter a copy of the list and then
 * reuse fetchAreaSorted.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.text.TextUtils;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.AreaFileListContract;
import com.altebex.yiyuntong.mvp.cloudfile.FileListPresenter;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CsAreaListPresenter<T extends BaseView & AreaFileListContract.AreaFileListView>
        extends BaseCloudFilePresenter
        implements AreaFileListContract.AreaFileListModel {

    private T view;

    private AreaFileListContract.AreaFileListPresenter repository;

    public CsAreaListPresenter(BaseView view) {
        super(view);
        // The cast is unchecked, so a view that lacks AreaFileListView fails only when one of its
        // interface methods is first called.
        this.view = (T) view;
        repository = new FileListPresenter();
    }


    @Override
    public void fetchAreaList(CsAreaFileParamsModel params) {
        view.showLoading();
        int position = params.getPosition();
        // Positions 1 and 2 use loadAreaList; every other position uses loadAreaSections. Both
        // paths update the view in the same way.
        if (position != 1 && position != 2) {
                repository.loadAreaSections(params, new Callback2() {
                    @Override
                    public void onSuccess(Object result) {
                        view.dismissLoading();
                        view.showEmptyState(false);
                        view.showAreaFiles((List) result);
                    }

                    @Override
                    public void onFailure(Exception e, String message) {
                        view.dismissLoading();
                        view.showEmptyState(false);
                        view.showToast(message);
                    }
                });
        } else {
                    repository.loadAreaList(params, new Callback2() {
                        @Override
                        public void onSuccess(Object result) {
                            view.dismissLoading();
                            view.showEmptyState(false);
                            view.showAreaFiles((List) result);
                        }

                        @Override
                        public void onFailure(Exception e, String message) {
                            view.dismissLoading();
                            view.showEmptyState(false);
                            view.showToast(message);
                        }
                    });
        }


    }

   /*时间倒序排序*/
    private static int compareByTimeDesc(CFileModel o1, CFileModel o2) {
        return Long.compare(o2.getTime(), o1.getTime());
    }

   /*类型排序*/
    private static int compareByType(CFileModel o1, CFileModel o2) {
        return Integer.compare(o1.getType(), o2.getType());
    }
    @Override
    public void fetchAreaFileList(List<CFileModel> list) {
        // A null list, or one holding any null element, produces no update at all.
        if (list == null || list.contains(null)) {
            return;
        }
        // The two stable sorts run in place on the caller's list. The result is grouped by
        // ascending type, with the newest first within each type.
        Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByTimeDesc( o1, o2 ) );
        Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByType( o1, o2 ) );
        List<CsAreaFileSectionModel> _data = new ArrayList<>();
        for (CFileModel model : list){
            if (model == null){
                return;
            }
            // Each file becomes a plain row; this listing adds no header rows.
            _data.add(new CsAreaFileSectionModel( model ));
        }
        view.showSectionList(_data);

    }

    @Override
    public void fetchAreaSorted(List<CFileModel> items) {
        if(items == null){
            return;
        }
        /*时间倒序排序*/
        Collections.sort(items, (CFileModel o1, CFileModel o2) -> compareByTimeNewestFirst(o1,o2));
        List<CsAreaFileSectionModel> _data = new ArrayList<>();
        String lastData = null;
        for (int i = 0, n = items.size(); i < n; i++) {
            CFileModel model = items.get(i);
            String currentData = DateUtils.formatDate(model.getTime(),"yyyy-MM");
            // A header row is inserted before the first item and whenever the formatted month
            // differs from the previous item's. If the first two items fall in one month and the
            // third in an earlier month, the rows are header, item, item, header, item. An empty
            // list gives an empty section list.
            if (i == 0) {
                _data.add(new CsAreaFileSectionModel(true, currentData));
                lastData = currentData;
            } else if (!lastData.equals(currentData)) {
                _data.add(new CsAreaFileSectionModel(true, currentData));
                lastData = currentData;
            }
            _data.add(new CsAreaFileSectionModel(model));
        }
        view.showSectionList(_data);

    }
    private static int compareByTimeNewestFirst(CFileModel o1, CFileModel o2) {
        return Long.compare(o2.getTime(), o1.getTime());
    }

    @Override
    public void fetchAreaCounted(List<CFileModel> list) {
        if(list == null){
            return;
        }
        // Sorting first puts equal sort letters next to each other, so each letter gets exactly
        // one header in the loop below.
        Collections.sort(list, new LetterComparator());
        List<CsAreaFileSectionModel> _data = new ArrayList<>();
        String lastLetter = null;
        for (int i = 0, n = list.size(); i < n; i++) {
            CFileModel model = list.get(i);
            String currentLetter = model.getSortLetters();
            if (i == 0) {
                _data.add(new CsAreaFileSectionModel(true, currentLetter));
                lastLetter = currentLetter;
            } else if (!lastLetter.equals(currentLetter)) {
                _data.add(new CsAreaFileSectionModel(true, currentLetter));
                lastLetter = currentLetter;
            }
            _data.add(new CsAreaFileSectionModel(model));
        }
        view.showSectionList(_data);
    }

    @Override
    public void fetchAreaSections(CsAreaFileParamsModel params) {

        view.showLoading();
        // fetchAreaSections, fetchAreaPage and fetchAreaCount differ only in the repository method
        // they call. Success and failure are handled in the same way in all three.
        repository.refreshAreaList( params, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                view.showEmptyState(false);
                view.showAreaFiles((List) result);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.dismissLoading();
                view.showEmptyState(false);
                view.showToast(message);
            }
        } );

    }


    @Override
    public void fetchAreaPage(CsAreaFileParamsModel params) {
        view.showLoading();
        repository.pageAreaList( params, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                view.showEmptyState(false);
                view.showAreaFiles((List) result);
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.dismissLoading();
                view.showEmptyState(false);
                view.showToast(message);
            }
        } );
    }

    @Override
    public void fetchAreaFiles(List<CFileModel> items,boolean isFileCode) {
        // Filtering works on a copy, so the caller's list keeps all of its items.
        List<CFileModel> list = new ArrayList<>( items );
        for (int i = list.size() - 1; i >= 0; i--) {
            CFileModel item = list.get( i );
            // Every item must be a CFileShareModel; any other CFileModel throws ClassCastException
            // here.
            CFileShareModel model = (CFileShareModel) item;
            // With isFileCode true, only items that have a share code are kept; with false, only
            // items without one are kept.
            if (isFileCode){
                if (TextUtils.isEmpty( model.getShareCode() )) {
                    list.remove( item );
                }
            }else{
                if (!TextUtils.isEmpty( model.getShareCode() )) {
                    list.remove( item );
                }
            }

        }

        fetchAreaSorted(list);


    }

    @Override
    public void fetchAreaSortedAt(List<CFileModel> list,int type) {
        List<CFileModel> _list = new ArrayList<>(list );
        for (int i = _list.size() - 1; i >= 0; i--) {
            CFileModel item = _list.get( i );
            CFileShareModel model = (CFileShareModel) item;
            // type 1 removes items whose expiredate is 7 or 999, type 7 removes 1 or 999, and type
            // 999 removes 1 or 7. Any other type value removes nothing, so every item is kept.
            switch (type){
                case 1:
                    if (7 == model.getExpiredate() || 999 == model.getExpiredate()){
                        _list.remove( item );
                    }
                    break;
                case 7:
                    if (1 == model.getExpiredate() || 999 == model.getExpiredate()){
                        _list.remove( item );
                    }
                    break;
                case 999:
                    if (1 == model.getExpiredate() || 7 == model.getExpiredate() ){
                        _list.remove( item );
                    }
                    break;

            }



        }

        fetchAreaSorted(_list);
    }

    @Override
    public void fetchAreaBatch(List<CFileModel> list) {
        // No filtering is done; the list is only sorted and grouped by month.
        fetchAreaSorted(list);

    }

    @Override
    public void fetchAreaCount(CsAreaFileParamsModel params) {


        view.showLoading();
        repository.sortAreaList( params, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
          view.showEmptyState(false);

             view.showAreaFiles((List) result);

            }

            @Override
            public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showEmptyState(false);
view.showToast(message);

            }
        } );




    }



}
