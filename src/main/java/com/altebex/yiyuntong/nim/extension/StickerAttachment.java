/*
 * A custom attachment carrying a sticker's catalog and chartlet names under keys of the same
 * names. The fields have no getters, so they leave the object only through packData.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图附件：贴图的分类和名称
 */
public class StickerAttachment extends CustomAttachment {

    private String catalog;
    private String chartlet;

    StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    @Override
    protected void parseData(JSONObject data) {
        catalog = data.getString("catalog");
        chartlet = data.getString("chartlet");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        return data;
    }
}
