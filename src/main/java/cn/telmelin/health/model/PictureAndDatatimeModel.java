/*
 * Mutable pair of an uploaded image address and its examination date, for one check item of a
 * case; both fields have getters and setters.
 */
package cn.telmelin.health.model;

/**
 * 病例检查项的一张图片及检查时间
 */
public class PictureAndDatatimeModel {
    private String filepath;   //已上传图片地址
    private String datatime;   //检查时间 y/M/d

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }
}
