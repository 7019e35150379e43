/*
 * Declares a role listing contract: the presenter takes only a Callback2, the abstract model
 * fetches with no arguments, and the view receives a RoleModel list.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface RoleContract {

    interface RolePresenter {

        void loadRoles(Callback2 callback);

    }

    interface RoleView {

        void showRoles(List<RoleModel> roleModelList);

    }

    abstract class RoleBaseModel {

        public abstract void fetchRoles();

    }

}
