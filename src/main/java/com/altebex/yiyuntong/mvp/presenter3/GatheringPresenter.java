/*
 * Saves, confirms, submits and deletes GatheringInfo records tied to one Order, which is read from
 * the intent's Serializable extra keyed by Order's simple class name. Each action shows the
 * loading indicator, stamps the order id onto the record where needed and calls
 * GatheringModelImpl. On success it posts GatheringEvent(0), shows a toast and finishes the
 * activity, while failures only hide the indicator. cancelGathering chains two requests: first a
 * save or confirm, then queryGathering with the coiId that comes back. Only the second success
 * ends the screen.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.sdk.event.crm.GatheringEvent;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.GatheringContract;
import com.altebex.yiyuntong.mvp.order.GatheringModelImpl;

import org.greenrobot.eventbus.EventBus;

public class GatheringPresenter<V extends BaseActivity & GatheringContract.View2> extends GatheringContract.Presenter {

    private V view;

    private GatheringContract.Model model;

    /**
     * Null if the intent lacks the extra. In that case every action except the confirm branch of
     * cancelGathering throws at order.getOrderId(), after the indicator is already shown.
     */
    private Order order;

    public GatheringPresenter(V view) {
        this.view = view;
        model = new GatheringModelImpl();
        order = (Order) view.getIntent().getSerializableExtra(Order.class.getSimpleName());
    }


    @Override
    public void saveGathering(GatheringInfo info) {
        view.showLoading2();
        // The order id is written into the caller's object, so the GatheringInfo passed in is
        // changed in place.
        info.setOrderId(order.getOrderId());
        model.saveGathering(info, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                EventBus.getDefault().post(new GatheringEvent(0));
                view.showToast("添加成功!");
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void confirmGathering(GatheringInfo gathering) {
        view.showLoading2();
        gathering.setOrderId(order.getOrderId());
        model.confirmGathering(gathering, new Callback2() {

            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                EventBus.getDefault().post(new GatheringEvent(0));
                view.showToast("修改成功!");
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }

        });
    }


    @Override
    public void cancelGathering(GatheringInfo gatheringInfo) {
        view.showLoading2();
        if (gatheringInfo.getCoiId() == null) {
            gatheringInfo.setOrderId(order.getOrderId());
            model.saveGathering(gatheringInfo, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    // The indicator stays up across both requests and is hidden only when
                    // queryGathering answers, or when either request fails.
                    GatheringInfo info = (GatheringInfo) result;
                    model.queryGathering(info.getCoiId(), new Callback2() {
                        @Override
                        public void onSuccess(Object result) {
                            view.hideLoading2();
                            view.showToast("提交成功!");
                            EventBus.getDefault().post(new GatheringEvent(0));
                            view.finish();
                        }
                        @Override
                        public void onFailure(Exception e, String msg) {
                            view.hideLoading2();
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    view.hideLoading2();
                }
            });
        } else {
            // Unlike the other branch, the order id is not stamped here, so the record goes out
            // with whatever order id it already carries.
            model.confirmGathering(gatheringInfo, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    GatheringInfo info = (GatheringInfo) result;
                    model.queryGathering(info.getCoiId(), new Callback2() {
                        @Override
                        public void onSuccess(Object result) {
                            view.hideLoading2();
                            view.showToast("提交成功!");
                            EventBus.getDefault().post(new GatheringEvent(0));
                            view.finish();
                        }
                        @Override
                        public void onFailure(Exception e, String msg) {
                            view.hideLoading2();
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    view.hideLoading2();
                }
            });
        }
    }


    @Override
    public void deleteGathering(GatheringInfo gathering) {
        view.showLoading2();
        gathering.setOrderId(order.getOrderId());
        model.cancelGathering(gathering, new Callback2() {

            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                EventBus.getDefault().post(new GatheringEvent(0));
                view.showToast("删除成功!");
                view.finish();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
            }

        });
    }

}
