/*
 * Carries a numeric error code, a message and the requested interface path as extra. getMessage
 * returns this class's own message field rather than the superclass one.
 */
package com.altebex.yiyuntong.net;

public class ApiException extends Exception {

    private int code;
    private String message;
  	private String extra;/**该次请求的接口*/

    public ApiException(int code, String message,String extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    /**
     * Leaves code at 0 and both message and extra null until the setters fill them, as ErrorMapper
     * and BaseHttpApi do.
     */
    public ApiException() {
        super();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SalaryException{" +
                "code=" + code +
                ", errorMsg='" + message + '\'' +
                '}';
    }

    /**
     * 设置错误码
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 错误提示
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
