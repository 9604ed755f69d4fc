package com.tencent;

// Stand-in for the Tencent IM client's file element: the file is uploaded on send; path is then its address.
public class TIMFileElem extends TIMElem {
    private String path, fileName;

    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileName() { return fileName; }
    public TIMElemType getType() { return TIMElemType.File; }
    String wireType() { return "file"; }

    String content() throws Exception {
        path = IMHttp.upload(path);
        return path;
    }
}
