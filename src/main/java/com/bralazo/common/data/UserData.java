/*
 * Bean for a user's session details: real-name flag, name, play time, two tokens, uid and server
 * time. Its getters and setters store and return values with no checking.
 */
package com.bralazo.common.data;

public class UserData {

    private boolean is_real;
    private String name;
    private long play_time;

    /**
     * Both token fields start as "" rather than null, so their getters return an empty string
     * until a setter stores something else, while name and uid stay null until set.
     */
    private String token = "";
    private String refreshToken = "";

    private String uid;
    private long server_time;

    public boolean getIsRealName() {
        return is_real;
    }

    public String getName() {
        return name;
    }

    public long getPlayTime() {
        return play_time;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public long getServerTime() {
        return server_time;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setIsRealName(boolean is_real_) {
        is_real = is_real_;
    }

    public void setName(String name_) {
        name = name_;
    }

    public void setPlayTime(long play_time_) {
        play_time = play_time_;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setServerTime(long server_time) {
        this.server_time = server_time;
    }

    public void setToken(String token_) {
        token = token_;
    }

    public void setUid(String uid_) {
        uid = uid_;
    }
}
