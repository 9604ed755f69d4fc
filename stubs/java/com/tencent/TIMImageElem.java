package com.tencent;

import java.util.ArrayList;

// Stand-in for the Tencent IM client's image element: a local file is uploaded (imgaddress) on send;
// received ones carry the address in getImageList().
public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    public ArrayList<TIMImage> getImageList() { return images; }
    public TIMElemType getType() { return TIMElemType.Image; }
    String wireType() { return "image"; }

    String content() throws Exception {
        if (images.isEmpty()) images.add(new TIMImage(IMHttp.upload(path)));
        return images.get(0).getUrl();
    }
}
