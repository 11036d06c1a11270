// Stand-in for the Mi game centre SDK's account of a logged-in player.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final long uid;
    private final String nickname;
    private final String sessionId;

    public MiAccountInfo(long uid, String nickname, String sessionId) {
        this.uid = uid;
        this.nickname = nickname;
        this.sessionId = sessionId;
    }

    public long getUid() {
        return uid;
    }

    public String getNikename() {
        return nickname;
    }

    public String getSessionId() {
        return sessionId;
    }
}
