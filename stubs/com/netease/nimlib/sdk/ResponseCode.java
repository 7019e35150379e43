// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: result codes of requests.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    short RES_SUCCESS = 200;
    short RES_EUNKNOWN = 404;
    short RES_NO_PERMISSION = 403;
    short RES_ETIMEOUT = 408;
    short RES_EPARAM = 414;
    short RES_TEAM_ENACCESS = 802;
    short RES_TEAM_ECOUNT_LIMIT = 801;
    short RES_TEAM_APPLY_SUCCESS = 808;
    short RES_TEAM_ALREADY_IN = 809;
    short RES_TEAM_INVITE_SUCCESS = 810;
    short RES_EXCEPTION = 1000;
}
