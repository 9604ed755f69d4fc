/*
 * Represents one post in a list and implements MultiItemEntity, so a multi-item adapter from
 * BaseRecyclerViewAdapterHelper can choose each row's layout from getItemType. The row type comes
 * only from the itemType field, set through setItemType, which accepts any int; nothing here
 * derives it from posts_img. Alongside the post's own fields it holds a list of Img entries and a
 * list of SquareCommentInforModel comments, both inner classes. Every other member is a plain
 * getter or setter.
 */
package cn.telmelin.health.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SquareModel implements MultiItemEntity {

    /**
     * The two constants differ from each other, and neither equals 0, the value itemType has
     * before setItemType is called.
     */
    public static final int APicture = 1;   //一张图
    public static final int multiplePicture = 2; //两张及两张以上的图/ 无图

    /**
     * Returned unchanged by getItemType. It is not kept in step with posts_img, so replacing the
     * image list needs a matching setItemType call.
     */
    private int itemType;    //一张或者两张以上的图

    private String user_id; //用户ID
    private String user_nickname; //用户昵称
    private String label_name; //用户标签
    private String user_head_img; //用户头像
    private String posts_title; //帖子标题
    private String posts_create_time; //标题发布时间
    private String posts_content;   //帖子内容
    private int posts_id; //帖子ID
    private int posts_top_state; //帖子置顶状态
    /**
     * Null until set; each Img is an inner instance, so it is tied to one SquareModel.
     */
    private List<Img> posts_img;
    /**
     * Holds this post's comments inline with the post; null until setCommentInfor is called.
     */
    private List<SquareCommentInforModel> commentInfor;


    public List<Img> getPosts_img() {
        return posts_img;
    }

    public void setPosts_img(List<Img> posts_img) {
        this.posts_img = posts_img;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPosts_title() {
        return posts_title;
    }

    public void setPosts_title(String posts_title) {
        this.posts_title = posts_title;
    }

    public List<SquareCommentInforModel> getCommentInfor() {
        return commentInfor;
    }

    public void setCommentInfor(List<SquareCommentInforModel> commentInfor) {
        this.commentInfor = commentInfor;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getPosts_create_time() {
        return posts_create_time;
    }

    public void setPosts_create_time(String posts_create_time) {
        this.posts_create_time = posts_create_time;
    }

    public int getPosts_id() {
        return posts_id;
    }

    public void setPosts_id(int posts_id) {
        this.posts_id = posts_id;
    }

    public String getPosts_content() {
        return posts_content;
    }

    public void setPosts_content(String posts_content) {
        this.posts_content = posts_content;
    }

    public int getPosts_top_state() {
        return posts_top_state;
    }

    public void setPosts_top_state(int posts_top_state) {
        this.posts_top_state = posts_top_state;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    /**
     * Implements MultiItemEntity by returning the stored itemType with no computation, so the
     * adapter sees whatever value was set last.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A non-static inner class, so creating one needs a SquareModel instance, as in post.new
     * SquareCommentInforModel().
     */
    public class SquareCommentInforModel {
        /**
         * Each critics_ field has a by_critics_ twin holding the same kind of value. The pairs are
         * set separately, and nothing here keeps them consistent, so either side may be null on
         * its own.
         */
        private String critics_user_id; //评论者用户ID
        private String by_critics_user_id; //被评论者用户ID
        private String critics_user_nickname; //评论者昵称
        private String by_critics_user_nickname; //被评论者昵称
        private String comment_create_time;  //评论时间
        private String quote_comment_content;   //引用评论内容
        private String quote_comment_img; //引用评论图片
        private int comment_id;   //评论ID
        private String comment_content;   //评论内容
        private String critics_user_head_img;   //评论者头像
        private String by_critics_user_head_img;   //被评论者头像
        private String comment_app_img;   //评论图片
        /**
         * Stored as a String, unlike the int posts_top_state of the post, so checks against it use
         * string equality rather than numeric comparison.
         */
        private String comment_top_state;   //评论置顶状态
        private int comment_thump_up_number;    //评论点赞数量
        /**
         * An int with no ordering enforced here: two comments may carry the same value, and it
         * reads 0 until set.
         */
        private int comment_floor;   //楼层

        public int getComment_floor() {
            return comment_floor;
        }

        public void setComment_floor(int comment_floor) {
            this.comment_floor = comment_floor;
        }

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getCritics_user_nickname() {
            return critics_user_nickname;
        }

        public void setCritics_user_nickname(String critics_user_nickname) {
            this.critics_user_nickname = critics_user_nickname;
        }

        public int getComment_thump_up_number() {
            return comment_thump_up_number;
        }

        public void setComment_thump_up_number(int comment_thump_up_number) {
            this.comment_thump_up_number = comment_thump_up_number;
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

        public String getComment_app_img() {
            return comment_app_img;
        }

        public void setComment_app_img(String comment_app_img) {
            this.comment_app_img = comment_app_img;
        }

        public String getBy_critics_user_id() {
            return by_critics_user_id;
        }

        public void setBy_critics_user_id(String by_critics_user_id) {
            this.by_critics_user_id = by_critics_user_id;
        }

        public String getComment_top_state() {
            return comment_top_state;
        }

        public void setComment_top_state(String comment_top_state) {
            this.comment_top_state = comment_top_state;
        }

        /**
         * Shaped like Img but nested two levels down, so an instance needs a
         * SquareCommentInforModel, which in turn needs a SquareModel.
         */
        public class AppImg {
            private String img; //评论图片
            private int width; //图片宽度
            private int height;    //图片高度

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }
        }
    }

    /**
     * An inner class of SquareModel, so each image is bound to one post instance. Its getters list
     * height before width, but the fields are independent.
     */
    public class Img {
        private String img; //帖子图片
        /**
         * These ints start at 0. Deriving an aspect ratio from them, for example 400 by 300 giving
         * 4:3, needs a non-zero height first.
         */
        private int width; //图片宽度
        private int height;    //图片高度

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
