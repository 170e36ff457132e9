/*
 * Builds the login request from a code alone. userInfo always starts as a UserBean with empty
 * strings and gender 0, and neither class has setters, so only the code varies between requests.
 */
package com.pridatra.panda.entity;

public class LoginWxReq {
    public LoginWxReq(String code) {
        this.code = code;
        this.userInfo = new UserBean();
    }

    private String code;
    private UserBean userInfo;

    public static class UserBean{
        private String avatarUrl = "";
        private String city = "";
        private String country = "";
        private int gender = 0;
        private String language = "";
        private String nickName = "";
        private String province = "";
    }
}
