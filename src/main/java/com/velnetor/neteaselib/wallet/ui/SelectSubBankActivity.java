/*
 * Lets the user pick a province, a city and a bank branch, then hands the result to a
 * GetDepositActivity found on the ActivityStack. Provinces and the card number come from that
 * activity at start; cities and branches are requested through WalletHttpManager when the user
 * taps the city or branch row. One bottom-sheet dialog with a WheelView serves all three pickers.
 * pickerType decides which list fillWheel loads and which field applyPickerSelection writes. When
 * there are no branches, the ViewAnimator switches to a text field so the branch name can be
 * typed.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.stack.ActivityStack;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.EditTextUtils;
import com.velnetor.neteaselib.base.utils.ScreenUtils;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.bean.SubBankInfo;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;
import com.velnetor.neteaselib.wallet.http.model.CityModel;
import com.velnetor.neteaselib.wallet.http.model.ProvinceModel;
import com.velnetor.neteaselib.wallet.http.model.SubBankListModel;
import com.velnetor.neteaselib.wallet.widget.WheelView;

import java.util.List;

/**
 * @描述: 选择开户行
 */

public class SelectSubBankActivity extends BaseActivity {

    private LinearLayout provinceLayout;
    private LinearLayout cityLayout;
    private LinearLayout subBankLayout;
    private LinearLayout inputSubBankLayout;

    private TextView provinceText;
    private TextView subBankText;
    private TextView cityText;

    private EditText inputSubBankEdit;

    private Button confirmButton;

    private ViewAnimator viewAnimator;

    private Dialog pickerDialog;
    private WheelView wheelView;

    private List<ProvinceModel> provinces;
    List<CityModel> cities;

    /**
     * -1 means nothing chosen: onClick refuses the city row while provinceIndex is negative and
     * the branch row while cityIndex is negative.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;

    /**
     * Unlike the other two indexes this starts at 0, so a first branch picker centres on item 0
     * either way; it becomes -1 when the province or city changes.
     */
    private int subBankIndex;

    /**
     * 0 selects provinces, 1 cities, any other value branches; onClick sets it before the list is
     * shown or requested.
     */
    private int pickerType = 0;

    private String cardNo;

    /**
     * cities and banks are not assigned in this class; fillWheel and submitSelection treat null or
     * empty as no data.
     */
    List<SubBankListModel.SubBankItem> banks;

    /**
     * Only chooses which toast submitSelection shows for an empty typed branch; every city
     * confirmation resets it to false.
     */
    boolean canInputBranch = false;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SelectSubBankActivity.class);
        context.startActivity(intent);
    }

    /**
     * Turns wrapping on for lists longer than five items: 3 cities give a non-circular wheel, 8
     * give a circular one. A null or empty list leaves the wheel's setting unchanged.
     */
    private void updateWheelCircle(List dataList) {
        if (dataList != null && dataList.size() > 0) {
            if (dataList.size() > 5) {
                wheelView.setCircle(true);
            } else {
                wheelView.setCircle(false);
            }
        }
    }

    /**
     * Checks province, then city, then branch, stopping at the first empty one with a toast and
     * leaving the screen open.
     */
    private void submitSelection() {

        String provinceName = provinceText.getText().toString().trim();
        String cityName = cityText.getText().toString().trim();

        if (StringUtils.isEmpty(provinceName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_sel_province));
        } else if (StringUtils.isEmpty(cityName)) {
            ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_sel_city));
        } else {

            String subBankName = "";

            // When a branch list exists the branch must come from the picker text; otherwise the
            // typed text in inputSubBankEdit is required.
            if (banks != null && banks.size() > 0) {
                subBankName = subBankText.getText().toString().trim();
                if (StringUtils.isEmpty(subBankName)) {
                    ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_sel_branch));
                    return;
                }
            } else {
                subBankName = inputSubBankEdit.getText().toString().trim();
                if (StringUtils.isEmpty(subBankName)) {
                    if (canInputBranch) {
                        ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_input_branch));
                    } else {
                        ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_sel_branch));
                    }
                    return;
                }
            }
            // The result is handed over only if GetDepositActivity is still on the stack, but a
            // valid submission finishes this screen either way.
            GetDepositActivity feeActivity = ActivityStack.getInstance().getActivity(GetDepositActivity.class);
            if (feeActivity != null) {

                // Codes and names are taken from the lists at the stored indexes, not from the
                // displayed text; only the branch name comes from the text fields.
                ProvinceModel province = provinces.get(provinceIndex);
                CityModel city = cities.get(cityIndex);

                SubBankInfo subBank = new SubBankInfo();

                subBank.provinceCode = province.code;
                subBank.provinceName = province.name;
                subBank.cityCode = city.code;
                subBank.cityName = city.name;
                subBank.subBankName = subBankName;
                feeActivity.setFeeSubBank(subBank);
            }

            finish();

        }

    }

    /**
     * The loading dialog gets this activity as its listener; pickerType was already set to 1 in
     * onClick, so the next fillWheel call builds the city list.
     */
    private void loadCities() {
        String provinceCode = provinces.get(provinceIndex).code;
        DialogManager.getInstance().showLoadingWithListener(this, "加载中...", this);
        WalletHttpManager.getCityList(activity, userId, thirdToken, provinceCode,
                new CityListCallback(this));
    }

    /**
     * Province code, city code and card number are all sent, so the branch list depends on both
     * the chosen area and the card.
     */
    private void loadBranches() {
        String provinceCode = provinces.get(provinceIndex).code;
        String cityCode = cities.get(cityIndex).code;
        DialogManager.getInstance().showLoadingWithListener(this, "加载中...", this);
        WalletHttpManager.getSubBankList(activity, userId, thirdToken, provinceCode, cityCode, cardNo, new SubBankListCallback(this));
    }

    /**
     * A null centre item changes nothing and leaves the dialog open; any other item is applied and
     * the dialog closes.
     */
    private void applyPickerSelection() {
        String text = (String) wheelView.getCenterItem();
        if (text != null) {
            if (pickerType == 0) {
                provinceText.setText(text);
                // Choosing a different province clears city and branch and returns the branch area
                // to the picker view; choosing the same province again keeps them.
                if (provinceIndex != wheelView.getCenterIndex()) {
                    cityText.setText("");
                    cityIndex = -1;
                    subBankText.setText("");
                    subBankIndex = -1;
                    viewAnimator.setDisplayedChild(0);
                }
                provinceIndex = wheelView.getCenterIndex();

            } else if (pickerType == 1) {
                cityText.setText(text);
                // Any city confirmation clears the branch text, even for the same city; the branch
                // index and the view are reset only when the city changes.
                subBankText.setText("");
                canInputBranch = false;
                if (cityIndex != wheelView.getCenterIndex()) {
                    subBankIndex = -1;
                    viewAnimator.setDisplayedChild(0);
                }
                cityIndex = wheelView.getCenterIndex();
            } else if (pickerType == 2) {
                subBankText.setText(text);
                subBankIndex = wheelView.getCenterIndex();
            }

            pickerDialog.dismiss();

        }
    }

    /**
     * Items are appended to the WheelView that showPickerDialog just created; the dialog is shown
     * only if this adds at least one item.
     */
    private void fillWheel() {
        if (pickerType == 0) {
            for (int i = 0; i < provinces.size(); i++) {
                wheelView.addItem(provinces.get(i).name);
            }
            // Provinces always wrap whatever their count, and the wheel centres on the previous
            // choice or on item 0.
            wheelView.setCircle(true);
            wheelView.setCenterItem(provinceIndex >= 0 ? provinceIndex : 0);
        } else if (pickerType == 1) {
            if (cities != null && cities.size() > 0) {

                updateWheelCircle(cities);

                for (int i = 0; i < cities.size(); i++) {
                    wheelView.addItem(cities.get(i).name);
                }
                wheelView.setCenterItem(cityIndex >= 0 ? cityIndex : 0);
            } else {
                // With no cities nothing is added, so only the toast appears and the dialog stays
                // hidden.
                ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_city));

            }

        } else {
            if (banks != null && banks.size() > 0) {
                viewAnimator.setDisplayedChild(0);
                updateWheelCircle(banks);
                for (int i = 0; i < banks.size(); i++) {
                    wheelView.addItem(banks.get(i).name);
                }
                wheelView.setCenterItem(subBankIndex >= 0 ? subBankIndex : 0);
            } else {
                // 没有支行数据时切换到手动输入
                ToastUtil.showToast(activity, getString(R.string.jrmf_w_no_branch));
                // Child 1 is the manual-entry view; with banks empty, submitSelection later reads
                // the branch name from this edit field.
                viewAnimator.setDisplayedChild(1);
                EditTextUtils.showKeyboard(inputSubBankEdit);
            }


        }
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        confirmButton = (Button) findViewById(R.id.btn_confirm);


        provinceLayout = (LinearLayout) findViewById(R.id.ll_province);
        cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        subBankLayout = (LinearLayout) findViewById(R.id.ll_sub_bank);
        inputSubBankLayout = (LinearLayout) findViewById(R.id.ll_input_sub_bank);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        subBankText = (TextView) findViewById(R.id.tv_sub_bank);
        inputSubBankEdit = (EditText) findViewById(R.id.et_input_sub_bank);

        viewAnimator = (ViewAnimator) findViewById(R.id.viewAnim);

    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("选择支行");

        // If GetDepositActivity is not on the stack, provinces stays null and provinceIndex stays
        // -1, so tapping the city row only shows a toast.
        GetDepositActivity feeActivity = ActivityStack.getInstance().getActivity(GetDepositActivity.class);
        if (feeActivity != null) {
            provinces = feeActivity.getFeeProvinces();
            cardNo = feeActivity.getFeeCardNo();

            if (provinces != null) {
                // The first province is preselected so the city row works without opening the
                // province picker.
                provinceText.setText(provinces.get(0).name);
                provinceIndex = 0;
            }
        }
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        subBankLayout.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_select_sub_bank;
    }

    public void showPickerDialog() {

        // A fresh dialog and WheelView are built on every call, so items from an earlier picker
        // never carry over.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        pickerDialog = new Dialog(this, R.style.Jrmf_w_ActionSheetDialogStyle);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.jrmf_w_dialog_select_sub_bank, null);

        wheelView = (WheelView) dialogView.findViewById(R.id.wheelView);
        wheelView.setLineColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        View quit = dialogView.findViewById(R.id.tv_quit);
        View confirm = dialogView.findViewById(R.id.tv_confirm);

        // Both dialog buttons report to this activity's onClick, as tv_confirm and tv_quit.
        confirm.setOnClickListener(this);
        quit.setOnClickListener(this);

        fillWheel();

        // params is the window's attribute object read before setContentView; height 300dp and
        // full screen width are written into it below.
        WindowManager.LayoutParams params = pickerDialog.getWindow().getAttributes();
        pickerDialog.setContentView(dialogView);
        Window dialogWindow = pickerDialog.getWindow();
        // 窗口显示在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 设置窗口高度为 300dp
        params.height = ScreenUtils.dp2px(this, 300);
        // 设置窗口宽度为充满全屏
        params.width = ScreenUtils.getScreenWidth(this);
        // 将属性设置给窗体
        dialogWindow.setAttributes(dialogWindow.getAttributes());

        // Empty lists leave the dialog built but unshown, so the toast from fillWheel is the only
        // feedback.
        if(wheelView.getDataSize()>0){
            pickerDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();

        } else if (id == R.id.btn_confirm) {
            // ClickUtil.isFastClick filters rapid repeat taps so that one press leads to one
            // submission.
            if(!ClickUtil.isFastClick()){
                submitSelection();
            }

        } else if (id == R.id.ll_province) {
            // The province row opens the picker at once because the provinces are already loaded,
            // while the city and branch rows first start a request.
            pickerType = 0;
            showPickerDialog();

        } else if (id == R.id.ll_city) {
            if (provinceIndex < 0) {
                ToastUtil.showToast(activity, "请先选择省");
            } else {
                pickerType = 1;
                loadCities();
            }

        } else if (id == R.id.ll_sub_bank) {
            if (cityIndex < 0) {
                ToastUtil.showToast(activity, "请先选择市");
            } else {
                pickerType = 2;
                loadBranches();
            }
        } else if (id == R.id.tv_quit) {
            pickerDialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            applyPickerSelection();

        }
    }
}
