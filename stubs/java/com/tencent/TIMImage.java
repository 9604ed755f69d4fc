package com.tencent;

// Stand-in for the Tencent IM client's image of an image element: its address on the server.
public class TIMImage {
    private final String url;

    TIMImage(String url) { this.url = url; }

    public String getUrl() { return url; }
}
