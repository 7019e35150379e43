// Stands in for the NetEase NIM SDK, which can't be had: UserService on the in-process server.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserServiceImpl implements UserService {

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.me();
            if (me == null) {
                return Result.failed(1000);
            }
            me.registered = true;
            for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
                String value = e.getValue() == null ? null : String.valueOf(e.getValue());
                // Only Name and AVATAR are stored; any other key, such as EXTEND, is dropped in
                // this stub, while the NIM SDK saves each field it is given.
                switch (e.getKey()) {
                    case Name:
                        me.info.name = value;
                        break;
                    case AVATAR:
                        me.info.avatar = value;
                        break;
                }
            }
            return Result.success(null);
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        ImServer server = ImServer.get();
        synchronized (server) {
            List<NimUserInfo> infos = new ArrayList<>();
            for (String account : accounts) {
                if (server.account(account).registered) {
                    infos.add(server.account(account).info.copy());
                }
            }
            return Result.success(infos);
        }
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        ImServer server = ImServer.get();
        synchronized (server) {
            return account == null || !server.account(account).registered ? null : server.account(account).info.copy();
        }
    }
}
