/*
 * Holds a Gson-parsed response whose "data" array becomes a list of dictionary entries, each a set
 * of string attributes read and written through plain getters and setters.
 */
package com.altebex.yiyuntong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccountTypeBean implements Serializable {

    /**
     * Gson fills this from the JSON key "data"; if that key is absent the list stays null, so
     * callers must check before iterating.
     */
    @SerializedName("data")
    private List<AccountType> accountTypes;
    public List<AccountType> getAccountTypes() {
        return accountTypes;
    }

    /**
     * Non-static inner class, so each entry keeps a hidden reference to its enclosing
     * AccountTypeBean, and serializing an entry also serializes that bean.
     */
    public class AccountType implements Serializable{

        private String dic_attr;
        private String dic_valid;
        private String dic_pinyin_first;
        private String dic_text;
        private String dic_pinyin;
        private String dicname;
        private String dic_code;

        public String getDic_valid() {
            return dic_valid;
        }

        public void setDic_valid(String dic_valid) {
            this.dic_valid = dic_valid;
        }

        public String getDic_pinyin_first() {
            return dic_pinyin_first;
        }

        public void setDic_pinyin_first(String dic_pinyin_first) {
            this.dic_pinyin_first = dic_pinyin_first;
        }

        public String getDic_text() {
            return dic_text;
        }

        public void setDic_text(String dic_text) {
            this.dic_text = dic_text;
        }

        public String getDic_pinyin() {
            return dic_pinyin;
        }

        public void setDic_pinyin(String dic_pinyin) {
            this.dic_pinyin = dic_pinyin;
        }

        public String getDicname() {
            return dicname;
        }

        public void setDicname(String dicname) {
            this.dicname = dicname;
        }

        public String getDic_attr() {
            return dic_attr;
        }

        public void setDic_attr(String dic_attr) {
            this.dic_attr = dic_attr;
        }
    }
}
