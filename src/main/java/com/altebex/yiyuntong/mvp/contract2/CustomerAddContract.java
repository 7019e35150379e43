package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DisCustAdd;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CustomerAddContract {
    interface CustomerAddView {
        /**
         * 没有客户等级
         */
        void showNoRank();

        /**
         * 展示客户等级
         *
         * @param data 客户等级列表
         */
        void showCustomerRanks(List<CrmDtCustRankModel> data);
    }

    interface CustomerAddModel {
        /**
         * 查询是否存在此客户
         *
         * @param disCustAdd 客户
         * @param callback   回调
         */
        void checkCustomer(DisCustAdd disCustAdd, Callback2 callback);

        /**
         * 保存客户
         *
         * @param type       客户类型
         * @param disCustAdd 客户
         * @param callback   回调
         */
        void saveCustomer(int type, DisCustAdd disCustAdd, Callback2 callback);


        /**
         * 加载客户等级
         *
         * @param callback 回调
         */
        void loadCustomerRanks(Callback2 callback);
    }

    abstract class CustomerAddPresenter {
        /**
         * 加载客户等级
         */
        public abstract void loadCustomerRanks();

        /**
         * 保存客户
         *
         * @param type       保存的客户类型
         * @param disCustAdd 客户
         */
        public abstract void saveCustomer(int type, DisCustAdd disCustAdd);

        /**
         * 检测名称是否重复
         *
         * @param disCustAdd 客户
         */
        public abstract void checkCustomer(DisCustAdd disCustAdd);

    }
}
