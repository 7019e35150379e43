/*
 * Declares four request operations (select, update, add, delete), each taking its parameters as a
 * string-to-string map.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import java.util.Map;

/**
 * 功能:任务管理，CRUD
 */
public interface IProjectManagerPresenter {
    void doSelectRequest(Map<String, String> params);

    void doUpdateRequest(Map<String,String >params);

    void doAddRequest(Map<String,String>params);

    void doDeleteRequest(Map<String,String>params);

}
