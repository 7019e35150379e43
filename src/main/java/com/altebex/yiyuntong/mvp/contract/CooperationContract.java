/*
 * Declares the cooperation screen for a ServiceOrder and its steps. The model saves a Cooperation,
 * saves or updates an order step and uploads order images. Each of its methods returns void, so
 * every outcome comes back through a Callback2. The view shows the steps together with one
 * ServiceOrderStep and gets a no-argument signal when a refresh completes.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CooperationContract {

    interface View2 {

        void showSteps(List<ServiceOrder> data, ServiceOrderStep serviceOrderStep);

        void onRefreshed();
    }

    interface Model {

        void saveCooperation(Cooperation cooperation, Callback2 callback2);

        void saveOrderStep(ServiceOrder customer, ServiceOrderStep serviceOrderStep, Callback2 callback2);

        /**
         * The step is chosen by id, and its new status is a free string that nothing here checks
         * against a set of values.
         */
        void updateOrderStep(ServiceOrder serviceOrder, String id, String status, Callback2 callback2);

        /**
         * Images arrive as a list of strings rather than files, and the presenter's
         * uploadOrderImages passes only that list, so an implementing presenter has to supply the
         * ServiceOrder itself.
         */
        void uploadOrderImages(ServiceOrder serviceOrder, List<String> data, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void loadCooperation();

        abstract public void saveCooperation(Cooperation cooperation);

        abstract public void uploadOrderImages(List<String> data);

        abstract public void updateOrderStep(String id, String status);
    }

}
