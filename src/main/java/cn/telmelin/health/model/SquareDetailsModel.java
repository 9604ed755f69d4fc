/*
 * Holds the detail view of one post: a state code, the post itself as a PostsInfo, and its
 * comments as a list of CommentInfor. PostsInfo holds the author, text, counters, the reader's
 * like and collection flags, and a list of Posts_Img entries with width and height.
 * SquareDetailsModel, PostsInfo and Posts_Img each implement Serializable. Because PostsInfo and
 * Posts_Img are non-static inner classes, each instance also holds a reference to its enclosing
 * object, and that object is written along with it.
 */
package cn.telmelin.health.model;

import java.io.Serializable;
import java.util.List;

public class SquareDetailsModel implements Serializable {

    private int state;
    private PostsInfo postsInfo;
    /**
     * Null until setCommentInfo is called, so a reader must check it before iterating.
     */
    private List<CommentInfor> commentInfo;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public PostsInfo getPostsInfo() {
        return postsInfo;
    }

    public void setPostsInfo(PostsInfo postsInfo) {
        this.postsInfo = postsInfo;
    }

    public List<CommentInfor> getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(List<CommentInfor> commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * A non-static inner class, so creating one outside SquareDetailsModel needs an enclosing
     * instance, as in outer.new PostsInfo().
     */
    public class PostsInfo implements Serializable {
        private String user_id; //用户ID
        private String user_nickname; //用户昵称
        private String label_name; //用户标签
        private String user_head_img; //用户头像
        private String posts_title; //帖子标题
        private String posts_create_time; //标题发布时间
        private String posts_content;   //帖子内容
        /**
         * This count is stored apart from is_posts_thumb_up, and setting one never changes the
         * other, so keeping the two consistent falls to the caller.
         */
        private int posts_thump_up_number; //点赞数
        private int posts_id; //帖子ID
        private int posts_top_state; //帖子置顶状态
        /**
         * These three fields are independent: collection_id keeps its value whatever
         * is_posts_collection holds, and nothing here clears it when the flag changes.
         */
        private int is_posts_thumb_up;   //是否点赞
        private int is_posts_collection; //是否收藏
        private int collection_id;  //收藏id

        public int getIs_posts_thumb_up() {
            return is_posts_thumb_up;
        }

        public void setIs_posts_thumb_up(int is_posts_thumb_up) {
            this.is_posts_thumb_up = is_posts_thumb_up;
        }

        public int getIs_posts_collection() {
            return is_posts_collection;
        }

        public void setIs_posts_collection(int is_posts_collection) {
            this.is_posts_collection = is_posts_collection;
        }

        public int getCollection_id() {
            return collection_id;
        }

        public void setCollection_id(int collection_id) {
            this.collection_id = collection_id;
        }

        /**
         * This is an ordinary field even though it is declared after the accessors above; it is
         * null until setPosts_img is called.
         */
        private List<Posts_Img> posts_img;

        public List<Posts_Img> getPosts_img() {
            return posts_img;
        }

        public void setPosts_img(List<Posts_Img> posts_img) {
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

        public int getPosts_thump_up_number() {
            return posts_thump_up_number;
        }

        public void setPosts_thump_up_number(int posts_thump_up_number) {
            this.posts_thump_up_number = posts_thump_up_number;
        }


        /**
         * Nested inside PostsInfo, so each image holds a reference to its PostsInfo and, through
         * that, to the SquareDetailsModel.
         */
        public class Posts_Img implements Serializable {
            private String img; //帖子图片
            /**
             * Width and height are plain ints with no unit stated. Both are 0 until set, so any
             * ratio computed from them must guard against a zero height.
             */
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
}
