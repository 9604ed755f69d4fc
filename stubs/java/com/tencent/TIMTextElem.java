package com.tencent;

// Stand-in for the Tencent IM client's text element.
public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public TIMElemType getType() { return TIMElemType.Text; }
    String wireType() { return "text"; }
    String content() { return text; }
}
