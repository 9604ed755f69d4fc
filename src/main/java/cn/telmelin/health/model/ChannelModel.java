/*
 * Describes one channel by id, image and name.
 */
package cn.telmelin.health.model;

public class ChannelModel {
    /**
     * The fields are public as well as having accessors, so code can change them directly without
     * going through the setters.
     */
    public  int channel_id;
    public  String channel_img;
   public String channel_name;
    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
    public String getChannel_img() {
        return channel_img;
    }

    public void setChannel_img(String channel_img) {
        this.channel_img = channel_img;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
