/*
 * Stores login-related user data in SPUtils preferences, with fields acting as a per-object memory
 * copy. getInstance returns a fresh object on every call, so values set through one instance reach
 * others only through preferences: each setter writes both the field and its key, and each string
 * getter reloads from preferences while its field is null or empty. The two boolean getters always
 * read preferences, and getUserInfo parses the stored JSON once per instance.
 */
package com.pridatra.panda.util;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.pridatra.panda.entity.UserInfo;

public class UserInfoCache {

    private String token;//令牌
    private String inviteCode;//邀请码
    private boolean inviteFlag=false;//是否需要设置邀请码
    private boolean userAggre =false;//是否同意协议
    private String zfbAccount;//支付宝账号
    private String realName;//姓名
    private UserInfo userInfo;
    public UserInfoCache() {

    }

    public static UserInfoCache getInstance() {
        return new UserInfoCache();
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        SPUtils.getInstance().put("USER_INVITE_CODE",inviteCode);
    }

    public String getInviteCode() {
        // An empty stored value is never held as cached, so each call with an empty field goes
        // back to preferences.
        if(inviteCode==null||inviteCode.length()==0){
            inviteCode = SPUtils.getInstance().getString("USER_INVITE_CODE");
        }
        return inviteCode;
    }

    public void setToken(String token) {
        this.token = token;
        SPUtils.getInstance().put("USER_TOKEN",token);
    }

    public String getToken() {
        if(token==null||token.length()==0){
            token = SPUtils.getInstance().getString("USER_TOKEN");
        }
        return token;
    }

    public void setZfbAccount(String zfbAccount) {
        this.zfbAccount = zfbAccount;
        SPUtils.getInstance().put("USER_ZFB_ACCOUNT",zfbAccount);
    }

    public String getZfbAccount() {
        if(zfbAccount==null||zfbAccount.length()==0){
            zfbAccount = SPUtils.getInstance().getString("USER_ZFB_ACCOUNT");
        }
        return zfbAccount;
    }

    public void setRealName(String realName) {
        this.realName = realName;
        SPUtils.getInstance().put("USER_REAL_NAME",realName);
    }

    public String getRealName() {
        if(realName==null||realName.length()==0){
            realName = SPUtils.getInstance().getString("USER_REAL_NAME");
        }
        return realName;
    }

    public void setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
        SPUtils.getInstance().put("INVITE_FLAG",inviteFlag);
    }

    public boolean getInviteFlag() {
        // The field is overwritten from preferences on every call; false is returned when the key
        // was never written.
        inviteFlag = SPUtils.getInstance().getBoolean("INVITE_FLAG",false);
        return inviteFlag;
    }

    public void setUserAggre(boolean userAggre) {
        this.userAggre = userAggre;
        SPUtils.getInstance().put("USER_AGREE_YINSI",userAggre);
    }

    public boolean getUserAggre() {
        userAggre = SPUtils.getInstance().getBoolean("USER_AGREE_YINSI",false);
        return userAggre;
    }

    public void saveUserInfo(UserInfo userInfo){
        this.userInfo=userInfo;
        String toJson = GsonUtils.toJson(userInfo, UserInfo.class);
        SPUtils.getInstance().put("USER_INFO",toJson);
    }

    public UserInfo getUserInfo(){
        if(userInfo==null){
            // Once parsed, the object is reused for this instance; saveUserInfo replaces it and
            // the stored JSON together.
            String json = SPUtils.getInstance().getString("USER_INFO","");
            userInfo = GsonUtils.fromJson(json, UserInfo.class);

        }
        return userInfo;
    }


    /**
     * Clears the saved user info and the four string values; INVITE_FLAG and the agreement flag
     * keep their stored values, and this instance's userInfo field is not reset.
     */
    public void logOut() {
        SPUtils.getInstance().put("USER_INFO","");
        setToken("");
        setInviteCode("");
        setRealName("");
        setZfbAccount("");
    }

    public boolean isLogin(){
        String token = getToken();
       // Logged in means a non-empty token, read through getToken so the stored value is used.
       return token!=null&&token.length()>0;
    }
}
