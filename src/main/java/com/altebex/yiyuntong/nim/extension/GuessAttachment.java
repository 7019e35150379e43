/*
 * A custom attachment holding one Guess choice. In its JSON data the choice is stored under
 * "value" as the integer 1, 2 or 3 for Shitou, Jiandao or Bu.
 */
package com.altebex.yiyuntong.nim.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 猜拳附件：石头、剪刀、布
 */
public class GuessAttachment extends CustomAttachment {

    public enum Guess {
        Shitou(1),
        Jiandao(2),
        Bu(3);

        private final int value;

        Guess(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches the three constants in order. Any other number maps to Shitou, including the 0
         * that getIntValue returns for a missing key.
         */
        static Guess enumOfValue(int value) {
            for (Guess guess : values()) {
                if (guess.value == value) {
                    return guess;
                }
            }
            return Shitou;
        }
    }

    private Guess value;

    GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }

    @Override
    protected void parseData(JSONObject data) {
        value = Guess.enumOfValue(data.getIntValue("value"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("value", value.getValue());
        return data;
    }

    public Guess getValue() {
        return value;
    }
}
