/*
 * Pairs an image address with a jump address, both plain strings, with no logic beyond getters and
 * setters.
 */
package cn.telmelin.health.model;

public class ShufflingModel {
    /**
     * Both fields are public as well as having accessors, so code may read or write them directly
     * without the setters.
     */
    public String shuffling_img_address;
    public String shuffling_jump_address;

    public String getShuffling_img_address() {
        return shuffling_img_address;
    }

    public void setShuffling_img_address(String shuffling_img_address) {
        this.shuffling_img_address = shuffling_img_address;
    }

    public String getShuffling_jump_address() {
        return shuffling_jump_address;
    }

    public void setShuffling_jump_address(String shuffling_jump_address) {
        this.shuffling_jump_address = shuffling_jump_address;
    }
}
