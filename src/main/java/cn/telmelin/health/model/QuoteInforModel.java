/*
 * Serializable answer to a quote lookup, holding a status code and a QuoteInfor with the quoted
 * comment's text and image. It also holds an ImgInfor with a comment's floor, id and image, and
 * ImgInfor nests CommentAPPImg, which pairs an image address with a width and height. Both outer
 * nested types are non-static inner classes, so each holds a reference to its QuoteInforModel, and
 * serializing either writes that outer object too. Accessors store and return values unchanged.
 */
package cn.telmelin.health.model;

import java.io.Serializable;

/**
 * 引用的信息
 */
public class QuoteInforModel implements Serializable {

    /**
     * An int defaults to 0, so an unset model reads as the error state.
     */
    private int state;//0错误 1正常

    private QuoteInfor quoteinfor;
    /**
     * Null until set, so a caller reading getImginfor().getComment_floor() must check for null
     * first.
     */
    private ImgInfor imginfor;

    public QuoteInfor getQuoteinfor() {
        return quoteinfor;
    }

    public void setQuoteinfor(QuoteInfor quoteinfor) {
        this.quoteinfor = quoteinfor;
    }

    public ImgInfor getImginfor() {
        return imginfor;
    }

    public void setImginfor(ImgInfor imginfor) {
        this.imginfor = imginfor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     *  被引用的评论内容
     */
    public class QuoteInfor implements Serializable {
        private String quote_comment_content;    //	被引用的评论内容
        private String quote_comment_img;        //	被引用的评论图片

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
    }


    public class ImgInfor implements Serializable {

        /**
         * The floor number and the comment id are separate ints, and nothing here ties one to the
         * other.
         */
        private int comment_floor;//	        评论楼层
        private int comment_id;//	            评论id
        private String comment_img;            //	评论图片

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

        public String getComment_img() {
            return comment_img;
        }

        public void setComment_img(String comment_img) {
            this.comment_img = comment_img;
        }

        /**
         * Because the class is private to ImgInfor and non-static, only ImgInfor code can create
         * it, and only from an ImgInfor instance.
         */
        private class CommentAPPImg {
            private int width;//	        图片宽
            private String img;//	            图片地址
            private int height;            //	图片高

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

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
        }
    }
}
