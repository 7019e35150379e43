package com.altebex.yiyuntong.nim.extension;

/**
 * 自定义消息附件子类型.
 */

public interface CustomAttachmentType {

    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 猜拳
     * */
    int Guess = 1;

    /**
     * 系统
     */
    int sysNotify = 11;

    /**
     * 实时信号
     */
    int RTS = 4;

    /**
     * 贴图
     */
    int Sticker = 3;

    /**
     * 计时消息
     */
    int timeEndNotify = 12;
    /**
     * 转发消息
     */
    int forwardmsg =13;
    /**
     * 发送订单的消息
     * */
    int ediOrderMsg = 14;
    /**
     * 发送订单的通知
     * */
    int ediOrderNotice=15;
    /**
     * 群分享
     * */
    int teamShare=16;

    /**
     * 协同通知
     * */
    int synergyNotice=17;

    /**
     * 多条转发
     */
    int MultiRetweet = 20;
    /**
     * 自定义表单
     */
    int form=100;

    /**
     * 网盘文件
     */
    int NetFile = 5;
}
