/*
 * Builds a withdrawal tab in code and fills it from the service. refresh() asks for the tab's
 * deposit info and stores the card number and province list, which getCardNo and getProvinces hand
 * to the branch picker. The picked branch comes back through setSubBank, and submitDeposit sends
 * the amount with that branch's city code and name. onCreateView reads the arguments that
 * newInstance sets, so a fragment built another way has no arguments to read.
 */
package com.velnetor.neteaselib.wallet.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.JrmfClientException;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.wallet.bean.SubBankInfo;
import com.velnetor.neteaselib.wallet.http.WalletApi;
import com.velnetor.neteaselib.wallet.http.WalletHttpManager;
import com.velnetor.neteaselib.wallet.http.model.ProvinceModel;
import com.velnetor.neteaselib.wallet.ui.SelectSubBankActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * One tab of the withdrawal screen (type 0 or 1): the balance and the bound card the money goes
 * to, an amount, and for a card that needs it the bank branch picked in SelectSubBankActivity
 * (which reads the provinces and card number from this tab and hands the branch back).
 */
public class DepositFragment extends Fragment {

    private String userId;
    private String thirdToken;
    private int type;
    private TextView infoView;
    private EditText amountEdit;
    private TextView branchView;
    /**
     * Stays null until the first successful answer; an answer without a provinces array gives an
     * empty list.
     */
    private List<ProvinceModel> provinces;
    private String cardNo;
    /**
     * Stays null until a branch is picked, and while null the withdrawal sends an empty city code
     * and branch name.
     */
    private SubBankInfo subBank;

    public static DepositFragment newInstance(int type, String userId, String thirdToken) {
        DepositFragment fragment = new DepositFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("userId", userId);
        args.putString("thirdToken", thirdToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        userId = getArguments().getString("userId");
        thirdToken = getArguments().getString("thirdToken");
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(inflater.getContext());
        layout.addView(infoView);
        amountEdit = new EditText(inflater.getContext());
        amountEdit.setHint("提现金额");
        // The decimal flag allows amounts such as 12.50 on the number keypad.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(amountEdit);
        branchView = new TextView(inflater.getContext());
        branchView.setText("选择开户支行");
        branchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSubBankActivity.start(getActivity());
            }
        });
        layout.addView(branchView);
        Button submit = new Button(inflater.getContext());
        submit.setText("提现");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeposit();
            }
        });
        layout.addView(submit);
        // Loading starts as soon as the views exist, so the info line is empty until the answer
        // arrives.
        refresh();
        return layout;
    }

    public void setSubBank(SubBankInfo subBank) {
        this.subBank = subBank;
        // If setSubBank runs before onCreateView, the branch is still kept and sent, but the label
        // shows its default text because view creation does not redraw it.
        if (branchView != null) {
            branchView.setText(subBank.provinceName + " " + subBank.cityName + " " + subBank.subBankName);
        }
    }

    public void refresh() {
        // Without an attached activity there is no context for the request, so nothing is asked.
        if (getActivity() == null) {
            return;
        }
        WalletHttpManager.getDepositInfo(getActivity(), userId, thirdToken, type, new HttpCallBack() {
            @Override
            public void onResponse(JSONObject response, JrmfClientException e) {
                // An error leaves the earlier card number, provinces and text in place, and the
                // null check covers an answer that arrives before the views exist.
                if (e != null || infoView == null) {
                    return;
                }
                cardNo = response.optString("cardNo");
                // optJSONArray gives null for a missing field, and "[]" then yields an empty list
                // instead of null.
                provinces = new Gson().fromJson(response.optJSONArray("provinces") == null ? "[]" : response.optJSONArray("provinces").toString(),
                        new TypeToken<List<ProvinceModel>>() {
                        }.getType());
                // A missing balance shows as 0.00 and a missing bank name as empty, because
                // optString falls back to an empty string.
                infoView.setText("余额 ¥" + response.optString("balance", "0.00") + "  提现到 " + response.optString("bankName") + "(" + cardNo + ")");
            }
        });
    }

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    public String getCardNo() {
        return cardNo;
    }

    private void submitDeposit() {
        String amount = amountEdit.getText().toString().trim();
        // A value that parses to zero or less, such as "0", is refused before any request is sent.
        if (StringUtils.toFloat(amount) <= 0) {
            ToastUtil.showToast(getActivity(), "请输入提现金额");
            return;
        }
        DialogManager.getInstance().showLoading(getActivity(), "加载中...");
        // The amount is sent as the typed text, for example "12.50", and not as the parsed float.
        WalletApi.deposit(getActivity(), userId, thirdToken, type, amount,
                subBank == null ? "" : subBank.cityCode, subBank == null ? "" : subBank.subBankName, new HttpCallBack() {
                    @Override
                    public void onResponse(JSONObject response, JrmfClientException e) {
                        DialogManager.getInstance().dismissLoading();
                        // On success the tab reloads so that the balance shown matches the
                        // service; on an error the typed amount stays for another try.
                        if (e == null) {
                            ToastUtil.showToast(getActivity(), "提现申请已提交");
                            refresh();
                        }
                    }
                });
    }
}
