/*
 * Holds one comment in a thread: who wrote it and who it answers, its text, image, creation time,
 * floor number, like count and like flag, and the quoted comment it refers to. It implements
 * MultiItemEntity so a list adapter can pick a row layout from itemType, and the constants
 * APicture and multiplePicture are the two layout values. It is also Serializable, so instances
 * can be written whole as Java objects, including the display flag isClick.
 */
package cn.telmelin.health.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CommentInfor implements Serializable ,MultiItemEntity {
    private int comment_id;
    /**
     * An int code independent of itemType; changing one does not change the other.
     */
    private int comment_type;//回复类型
    private String critics_user_head_img;//保存评论人的头像
    private String critics_user_nickname;//保存评论人的名字
    private String critics_user_id;//保存评论人的id
    private String by_critics_user_id;//保存被评论人的id
    private String by_critics_user_head_img;//保存被评论人的头像
    private String by_critics_user_nickname;//保存被评论人的名字
    private String comment_content;//评论内容
    private String comment_create_time;//评论创建时间
    /**
     * Plain count; the class does not adjust it when is_comment_thumb_up changes, so a like toggle
     * must update both.
     */
    private int comment_thump_up_number;//评论点赞数
    private int comment_floor;//楼层
    /**
     * The quote fields are set independently; a nonzero id does not ensure the quoted content or
     * image was filled.
     */
    private int quote_comment_id;//被引用评论id
    private String quote_comment_content;//被引用评论内容
    private String quote_comment_img;//被引用评论头像
    /**
     * A single string; this class does not parse or split it.
     */
    private String comment_img;//评论图片
    /**
     * A display state defaulting to false; since the class is Serializable and the field is not
     * transient, it is written out with the rest.
     */
    private boolean isClick;//是否显示评论点赞的样式
    private int is_comment_thumb_up;//是否是评论点赞的（1：是，0:否）
    /**
     * Values 1 and 2 for itemType; the default 0 is neither, so setItemType must be called before
     * the item reaches an adapter that registers only these two.
     */
    public final static int APicture = 1;//一张图片
    public final static int multiplePicture = 2;//多张图片
    private int itemType;

    /**
     * The adapter reads this to choose the row layout; it returns whatever setItemType stored.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getComment_floor() {
        return comment_floor;
    }

    public void setComment_floor(int comment_floor) {
        this.comment_floor = comment_floor;
    }

    public int getIs_comment_thumb_up() {
        return is_comment_thumb_up;
    }

    public void setIs_comment_thumb_up(int is_comment_thumb_up) {
        this.is_comment_thumb_up = is_comment_thumb_up;
    }

    public int getQuote_comment_id() {
        return quote_comment_id;
    }

    public void setQuote_comment_id(int quote_comment_id) {
        this.quote_comment_id = quote_comment_id;
    }

    public String getQuote_comment_img() {
        return quote_comment_img;
    }

    public void setQuote_comment_img(String quote_comment_img) {
        this.quote_comment_img = quote_comment_img;
    }

    public String getQuote_comment_content() {
        return quote_comment_content;
    }

    public void setQuote_comment_content(String quote_comment_content) {
        this.quote_comment_content = quote_comment_content;
    }

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    /**
     * The getter is named isClick and the setter setClick, following boolean accessor naming, so
     * bean introspection sees a property named click.
     */
    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public int getComment_thump_up_number() {
        return comment_thump_up_number;
    }

    public void setComment_thump_up_number(int comment_thump_up_number) {
        this.comment_thump_up_number = comment_thump_up_number;
    }

    public String getCritics_user_nickname() {
        return critics_user_nickname;
    }

    public void setCritics_user_nickname(String critics_user_nickname) {
        this.critics_user_nickname = critics_user_nickname;
    }

    public String getComment_create_time() {
        return comment_create_time;
    }

    public void setComment_create_time(String comment_create_time) {
        this.comment_create_time = comment_create_time;
    }

    public String getBy_critics_user_nickname() {
        return by_critics_user_nickname;
    }

    public void setBy_critics_user_nickname(String by_critics_user_nickname) {
        this.by_critics_user_nickname = by_critics_user_nickname;
    }

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public String getCritics_user_head_img() {
        return critics_user_head_img;
    }

    public void setCritics_user_head_img(String critics_user_head_img) {
        this.critics_user_head_img = critics_user_head_img;
    }

    public String getCritics_user_id() {
        return critics_user_id;
    }

    public void setCritics_user_id(String critics_user_id) {
        this.critics_user_id = critics_user_id;
    }

    public String getBy_critics_user_head_img() {
        return by_critics_user_head_img;
    }

    public void setBy_critics_user_head_img(String by_critics_user_head_img) {
        this.by_critics_user_head_img = by_critics_user_head_img;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getBy_critics_user_id() {
        return by_critics_user_id;
    }

    public void setBy_critics_user_id(String by_critics_user_id) {
        this.by_critics_user_id = by_critics_user_id;
    }
}
