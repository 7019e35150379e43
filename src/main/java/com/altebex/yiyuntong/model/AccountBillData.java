/*
 * Serializable bill record with getters only. Its instances come from the static factory, which
 * reads a JSON array field by field and then, in a second pass, gives each bill the total of all
 * bills on the same day. Every field is written directly inside the factory.
 */
package com.altebex.yiyuntong.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountBillData implements Serializable {
    private String createDate;
    private int day;
    private int docId;
    private String formatDate;
    private String mark;
    private double money;
    private double tottle;
    private String type;

    public String getCreateDate() {
        return createDate;
    }

    public int getDay() {
        return day;
    }

    public int getDocId() {
        return docId;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public String getMark() {
        return mark;
    }

    public double getMoney() {
        return money;
    }

    public double getTottle() {
        return tottle;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads the bills of /nphone/eaac (docid, eaDate, eaType, eaMoney, eaMark) in the order the
     * server gives them. Bills of one date share day (yyyyMMdd) and tottle (the sum of that date);
     * the list shows the header row above the first bill of each day.
     */
    public static List<AccountBillData> createAccountBillList(JSONArray array) {
        // A null array gives an empty list rather than null.
        List<AccountBillData> bills = new ArrayList<>();
        if (array == null) {
            return bills;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (json == null) {
                continue;
            }
            AccountBillData bill = new AccountBillData();
            bill.docId = json.optInt("docid");
            // A missing key gives an empty string, so createDate is never null and the length
            // check below is safe.
            bill.createDate = json.optString("eaDate");
            bill.type = json.optString("eaType");
            // A missing or non-numeric amount counts as 0 and adds nothing to the day total.
            bill.money = json.optDouble("eaMoney", 0);
            bill.mark = json.optString("eaMark");
            // Only the first 10 characters are kept, and shorter strings are kept whole.
            String date = bill.createDate.length() >= 10 ? bill.createDate.substring(0, 10) : bill.createDate;
            bill.formatDate = date;
            // Every non-digit is stripped. For the text "x1-2" the digits are "12", so day is 12,
            // and a date with no digits gives day 0.
            String digits = date.replaceAll("[^0-9]", "");
            // At most 8 digits are parsed, so the value always fits in an int. For "1234567890"
            // only "12345678" is used.
            bill.day = digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 8 ? digits.substring(0, 8) : digits);
            bills.add(bill);
        }
        // Each bill sums the money of every bill with an equal day, itself included. For days 5, 5
        // and 7 with money 10, 2.5 and 4, the totals are 12.5, 12.5 and 4. All bills with day 0
        // share one total. The cost grows with the square of the list size.
        for (AccountBillData bill : bills) {
            double sum = 0;
            for (AccountBillData other : bills) {
                if (other.day == bill.day) {
                    sum += other.money;
                }
            }
            bill.tottle = sum;
        }
        return bills;
    }
}
