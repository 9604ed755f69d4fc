/*
 * Holds one mutable static default used for share thumbnails.
 */
package cn.telmelin.health.tools;

public class Defaultcontent {
    // 分享缩略图地址；为空时 ShareUtils 用传入的图标资源
    public static String imageurl = "";
}
