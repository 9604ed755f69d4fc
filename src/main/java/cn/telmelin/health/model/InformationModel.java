/*
 * List entry for the information home feed. It implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter picks a layout from getItemType(). The
 * item type is fixed by a constructor or by setItemType and is meant to be left_type or
 * right_type. The remaining fields carry the title, time, label, pin state, image, like count and
 * id of the article.
 */
package cn.telmelin.health.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 资讯主页的body资讯
 */

public class InformationModel implements MultiItemEntity {
    /**
     * The two layout codes are 1 for left and 2 for right. These differ from
     * information_img_show_location, where 2 means left and 3 means right, so converting a show
     * location into an item type needs an explicit mapping, for example 3 to right_type (2).
     */
    public static final int    right_type                       = 2;
    public static final int    left_type                        = 1;
    private             int    itemType;
    private             String information_title;
    private             String information_create_time;
    private             String label_name;
    private             int    information_top_state;
    private             String information_img_address;
    private             int    information_thump_up_number;
    private             int    information_img_show_location;//显示位置：1表示不显示，2表示左，3表示右
    private             int    information_id;
    private             int    state;//0失败、1成功

    public int getInformation_id() {
        return information_id;
    }

    public void setInformation_id(int information_id) {
        this.information_id = information_id;
    }

    public int getInformation_thump_up_number() {
        return information_thump_up_number;
    }

    public void setInformation_thump_up_number(int information_thump_up_number) {
        this.information_thump_up_number = information_thump_up_number;
    }

    public String getInformation_img_address() {
        return information_img_address;
    }

    public void setInformation_img_address(String information_img_address) {
        this.information_img_address = information_img_address;
    }

    public String getInformation_title() {
        return information_title;
    }

    public void setInformation_title(String information_title) {
        this.information_title = information_title;
    }

    public String getInformation_create_time() {
        return information_create_time;
    }

    public void setInformation_create_time(String information_create_time) {
        this.information_create_time = information_create_time;
    }

    public int getInformation_top_state() {
        return information_top_state;
    }

    public void setInformation_top_state(int information_top_state) {
        this.information_top_state = information_top_state;
    }

    public int getInformation_img_show_location() {
        return information_img_show_location;
    }

    public void setInformation_img_show_location(int information_img_show_location) {
        this.information_img_show_location = information_img_show_location;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Fills every field except information_img_show_location and state, which stay 0. The argument
     * order differs from the field order, so swapping two int arguments such as itemType and the
     * like count still compiles.
     */
    public InformationModel(int informationId, int itemType, int information_thump_up_number,
                            String information_img_address, String information_title, String
                                    information_create_time, int information_top_state, String
                                    label_name) {
        this.information_thump_up_number = information_thump_up_number;
        this.information_img_address = information_img_address;
        this.information_title = information_title;
        this.information_create_time = information_create_time;
        this.information_top_state = information_top_state;
        this.label_name = label_name;
        this.itemType = itemType;
        this.information_id = informationId;
    }


    /**
     * Sets only the layout type; text fields stay null and numbers stay 0, so a row bound from
     * this instance must handle nulls.
     */
    public InformationModel(int itemType) {
        this.itemType = itemType;
    }

    /**
     * The static accessors return the same constants as the public fields.
     */
    public static int getLeft_type() {
        return left_type;
    }

    public static int getRight_type() {
        return right_type;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * The no-argument constructor leaves itemType at 0, which matches neither left_type nor
     * right_type until setItemType is called.
     */
    public InformationModel() {
    }
}
