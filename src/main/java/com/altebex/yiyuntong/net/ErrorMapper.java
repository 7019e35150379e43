/*
 * Builds an ApiException for a numeric error code, filling in the fixed Chinese message that the
 * switch pairs with each known code. Unknown codes fall through to default and keep a null
 * message, so getMessage returns null for them.
 */
package com.altebex.yiyuntong.net;

public class ErrorMapper {

	public static final ApiException fromCode(int code){
		// A fresh instance is made on every call, with extra left null because no request path is
		// known here.
		ApiException exception = new ApiException();
		exception.setCode(code);
		switch (code) {
			case 403:
				exception.setMessage("应用被封禁");
				break;
			case 417:
				exception.setMessage("对象已经存在");
				break;
			case 404:
				exception.setMessage("目标(对象或用户)不存在");
				break;
			case 416:
				exception.setMessage("操作太过频繁");
				break;
			case 414:
				exception.setMessage("IM参数错误");
				break;
			case 415:
				exception.setMessage("网络连接出现问题");
				break;
			// Codes 999 and 998 both map to the same internal-error text.
			case 999:
				exception.setMessage("IM内部错误");
				break;
			case 302:
				exception.setMessage("IM密码不正确");
				break;
			case 315:
				exception.setMessage("内部帐户不允许在该地址登录");
				break;
			case 310:
				exception.setMessage("IM登录IP或MAC被禁");
				break;
			case 422:
				exception.setMessage("IM帐号被禁用");
				break;
			case 509:
				exception.setMessage("已经失效");
				break;
			case 500:
				exception.setMessage("IM服务器内部错误");
				break;
			case 503:
				exception.setMessage("服务器太忙");
				break;
			case 802:
				exception.setMessage("没有权限");
				break;
			case 807:
				exception.setMessage("群成员状态不对");
				break;
			case 805:
				exception.setMessage("群类型不对");
				break;
			case 806:
				exception.setMessage("群数量达到上限");
				break;
			case 804:
				exception.setMessage("用户不在群里面");
				break;
			case 803:
				exception.setMessage("群不存在");
				break;
			// The member limit of 200 is fixed in the message text and not derived from any value.
			case 801:
				exception.setMessage("群组已达到人数限制 200人");
				break;
			case 809:
				exception.setMessage("用户已经在群里了");
				break;
			case 13004:
				exception.setMessage("在禁言列表中,不允许发言");
				break;
			case 13001:
				exception.setMessage("IM主连接状态异常");
				break;
			case 1000:
				exception.setMessage("IM操作出现异常");
				break;
			case 431:
				exception.setMessage("设备不在信任设备表里");
				break;
			case 408:
				exception.setMessage("操作超时");
				break;
			case 998:
				exception.setMessage("IM内部错误");
				break;
			case 317:
				exception.setMessage("IM版本号太旧，需要升级");
				break;
			default:break;
		}
		return exception;
	}

}
