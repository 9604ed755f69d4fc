/*
 * Bean for one entry in the message list: a comment by one user, optionally quoting another
 * comment, together with the paper or forum post it belongs to. It implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter chooses between the single-picture and
 * multi-picture layouts through getItemType(). It is also Serializable, so an entry can be passed
 * as one object. Fields are set and read through plain accessors.
 */
package cn.telmelin.health.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 消息列表Bean类
 */
public class MyMessageModel implements MultiItemEntity, Serializable {

    /**
     * These are the layout codes for itemType: 1 for a single picture and 2 for several. itemType
     * starts at 0, which is neither, until setItemType is called.
     */
    public static final int APicture = 1;/**单图布局类型*/
    public static final int multiplePicture = 2;/**多图布局类型*/


    private String by_critics_user_nickname;/**被评论人的昵称*/
    private String quote_comment_img;/**引用的评论的图片*/
    private String quote_comment_content;/**引用的评论的文字*/
    private String critics_user_nickname;/**评论人的昵称*/
    private String comment_create_time;/**评论的时间*/
    private String comment_img;/**评论的图片*/
    private int comment_id;//	            评论id
    private String comment_content;//	    评论内容
    /**
     * paper_id is read together with comment_type: type 1 points at an information article and
     * type 2 at a forum post, so type 2 with id 7 refers to forum post 7.
     */
    private int comment_type;//	            评论类型，1表示资讯评论，2表示论坛评论
    private int paper_id;	//评论的论文或者论坛的ID
    private String paper_title;	//论文或者论坛的标题
    /**
     * The commenter's id is a string like the other user ids in these models, while comment_id and
     * paper_id are ints.
     */
    private String critics_user_id;//		评论人的id
    private String critics_user_head_img;//		评论人的头像地址

    /**
     * Set apart from the content fields; nothing here derives it from comment_img, so the caller
     * chooses APicture or multiplePicture.
     */
    private int itemType; //UI类型

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getBy_critics_user_nickname() {
        return by_critics_user_nickname;
    }

    public void setBy_critics_user_nickname(String by_critics_user_nickname) {
        this.by_critics_user_nickname = by_critics_user_nickname;
    }

    public String getQuote_comment_content() {
        return quote_comment_content;
    }

    public void setQuote_comment_content(String quote_comment_content) {
        this.quote_comment_content = quote_comment_content;
    }

    public String getQuote_comment_img() {
        return quote_comment_img;
    }

    public void setQuote_comment_img(String quote_comment_img) {
        this.quote_comment_img = quote_comment_img;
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

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getPaper_title() {
        return paper_title;
    }

    public void setPaper_title(String paper_title) {
        this.paper_title = paper_title;
    }

    public String getCritics_user_head_img() {
        return critics_user_head_img;
    }

    public void setCritics_user_head_img(String critics_user_head_img) {
        this.critics_user_head_img = critics_user_head_img;
    }

    public int getComment_type() {
        return comment_type;
    }

    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    public String getCritics_user_id() {
        return critics_user_id;
    }

    public void setCritics_user_id(String critics_user_id) {
        this.critics_user_id = critics_user_id;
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

    public int getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(int paper_id) {
        this.paper_id = paper_id;
    }
}
