/*
 * Mirrors the login answer in two levels. The outer object holds the session token and the
 * registration flag, and the nested bean pairs the user record with that user's invite code.
 */
package com.pridatra.panda.entity;

/**
 * A login answer: the token, whether the user was just registered, and the user.
 */
public class LoginInfo {
    private String token;
    /**
     * False when the answer omits it, so a missing flag is treated as an existing account.
     */
    private boolean isRegister;
    /**
     * Null when the answer has no user part; call getUserInfo().getUser() only after checking both
     * levels.
     */
    private UserBean userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        this.isRegister = register;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The logged-in user and the user's own invite code.
     */
    public static class UserBean {
        private UserInfo user;
        /**
         * Kept beside the user record rather than in it, since the user type has no invite field.
         */
        private String inviteCode;

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
