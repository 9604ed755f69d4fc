package com.tencent;

// Stand-in for the Tencent IM client's account (the identifier is the app's user_id).
public class TIMUser {
    private String identifier = "";

    /**
     * Dropped here; the SDK keeps them.
     */
    public void setAccountType(String accountType) {}
    public void setAppIdAt3rd(String appId) {}
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getIdentifier() { return identifier; }
}
