package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.server.ImServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the product's backend registers each user's IM account
 * (userid_companycode, lowercased) with the user's name, as the IM server shows it to the others.
 */
final class ChatRoutes {

    static void register(Backend backend) {
        String code = backend.store.object("company").get("companycode").getAsString();
        for (JsonElement e : backend.store.table("users")) {
            JsonObject user = e.getAsJsonObject();
            final Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
            fields.put(UserInfoFieldEnum.Name, user.get("username").getAsString());
            ImServer.get().runAs((user.get("userid").getAsString() + "_" + code).toLowerCase(),
                    () -> NIMClient.getService(UserService.class).updateUserInfo(fields));
        }
    }
}
