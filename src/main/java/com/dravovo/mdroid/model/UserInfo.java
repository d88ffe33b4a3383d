package com.dravovo.mdroid.model;

import cn.bmob.v3.BmobUser;

/**
 * 用户信息(Bmob 用户表 _User)
 */
public class UserInfo extends BmobUser implements Cloneable {

    private Integer userId;
    private String nick;
    private String head;
    private String appName;
    //第三方登录类型 QQ:3 WeiBo:4
    private Integer openType;
    private String openId;

    public Integer getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
