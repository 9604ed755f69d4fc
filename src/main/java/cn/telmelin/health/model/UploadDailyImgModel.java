/*
 * Mutable holder for the address of one uploaded diet image, one instance per image slot.
 */
package cn.telmelin.health.model;

/**
 * 日常饮食图片的一个位置
 */
public class UploadDailyImgModel {
    private String filepath;    //已上传图片地址

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
