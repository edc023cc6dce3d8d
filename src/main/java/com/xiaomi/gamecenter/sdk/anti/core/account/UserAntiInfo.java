package com.xiaomi.gamecenter.sdk.anti.core.account;

/**
 * The player a state is reported for. A visitor (flag 1) has no account name and is known by the
 * device id.
 */
public class UserAntiInfo {
    private final String userId;
    private final String accountName;
    private final int visitorFlag;
    private final long totalPlayTime;

    public UserAntiInfo(String userId, String accountName, int visitorFlag, long totalPlayTime) {
        this.userId = userId;
        this.accountName = accountName;
        this.visitorFlag = visitorFlag;
        this.totalPlayTime = totalPlayTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getVisitorFlag() {
        return visitorFlag;
    }

    /**
     * The day's allowance in milliseconds.
     */
    public long getTotalPlayTime() {
        return totalPlayTime;
    }
}
