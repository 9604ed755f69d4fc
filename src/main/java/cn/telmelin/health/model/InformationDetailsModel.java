/*
 * Serializable result of an information-detail request: a status code, one Infor describing the
 * article, and a list of CommentInfor entries for its comments. Infor is a non-static inner class,
 * so each Infor carries a hidden reference to the InformationDetailsModel it was created from.
 * Serializing an Infor therefore writes that outer object as well. Accessors pass values through
 * unchanged.
 */
package cn.telmelin.health.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯详情
 */

public class InformationDetailsModel implements Serializable {
    //0错误、1普通用户
    private int state;
    /**
     * Because Infor is an inner class, code that builds one directly must do so from an outer
     * instance, as in model.new Infor().
     */
    private Infor infor;
    /**
     * Null until set; the setter stores the list reference and the getter returns that same list,
     * so changes made through getCommentInfor() are seen by this model.
     */
    private List<CommentInfor> commentInfor;


    public Infor getInfor() {
        return infor;
    }

    public void setInfor(Infor infor) {
        this.infor = infor;
    }

    public List<CommentInfor> getCommentInfor() {
        return commentInfor;
    }

    public void setCommentInfor(List<CommentInfor> commentInfor) {
        this.commentInfor = commentInfor;
    }

    /**
     * An int defaults to 0, so a model whose state was never filled reads as the error state.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 资讯详情
     */
    public class Infor implements Serializable {
        private int information_top_state; //置顶状态
        /**
         * Collection is described by two fields, collection_id and is_infor_collection, and
         * neither setter updates the other, so code that toggles collection must set both to keep
         * them consistent.
         */
        private int collection_id; //收藏为0，没有收藏就不为0
        private int information_id;//id
        private String information_author; //作者
        private int information_thump_up_number; //点赞数
        private String information_img_address; //图片地址
        private String information_title; //head标题
        private String information_create_time; //发布时间
        /**
         * The page body is held as one raw string, with no escaping or trimming applied here.
         */
        private String information_content;//网页
        private String label_name; //标签名字
        private int is_infor_collection; //是否收藏:0没收藏、1已收藏
        /**
         * The like flag and information_thump_up_number are likewise independent: a local like
         * needs both changed together, for example flag 0 and count 12 becoming flag 1 and count
         * 13.
         */
        private int is_infor_thumb_up; //是否点赞:0没点赞、1已点赞

        public int getCollection_id() {
            return collection_id;
        }

        public void setCollection_id(int collection_id) {
            this.collection_id = collection_id;
        }

        public int getIs_infor_collection() {
            return is_infor_collection;
        }

        public void setIs_infor_collection(int is_infor_collection) {
            this.is_infor_collection = is_infor_collection;
        }

        public int getIs_infor_thumb_up() {
            return is_infor_thumb_up;
        }

        public void setIs_infor_thumb_up(int is_infor_thumb_up) {
            this.is_infor_thumb_up = is_infor_thumb_up;
        }

        public int getInformation_top_state() {
            return information_top_state;
        }

        public void setInformation_top_state(int information_top_state) {
            this.information_top_state = information_top_state;
        }

        public int getInformation_id() {
            return information_id;
        }

        public void setInformation_id(int information_id) {
            this.information_id = information_id;
        }

        public String getInformation_author() {
            return information_author;
        }

        public void setInformation_author(String information_author) {
            this.information_author = information_author;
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

        public String getInformation_content() {
            return information_content;
        }

        public void setInformation_content(String information_content) {
            this.information_content = information_content;
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }
    }
}
