/*
 * Holds one evaluation entry as three strings: the nickname shown for it, its text and its
 * creation time, each read and written through plain accessors with no checks.
 */
package cn.telmelin.health.model;

public class ByeValuationInfo {
	private String customer_server_user_nickname;
	private String user_byevaluation_content;
	/**
	 * The time is kept as a string exactly as set; nothing here parses or orders it, so sorting by
	 * it compares text rather than moments.
	 */
	private String user_byevaluation_create_time;
	public String getCustomer_server_user_nickname() {
		return customer_server_user_nickname;
	}
	public void setCustomer_server_user_nickname(String customer_server_user_nickname) {
		this.customer_server_user_nickname = customer_server_user_nickname;
	}
	public String getUser_byevaluation_content() {
		return user_byevaluation_content;
	}
	public void setUser_byevaluation_content(String user_byevaluation_content) {
		this.user_byevaluation_content = user_byevaluation_content;
	}
	public String getUser_byevaluation_create_time() {
		return user_byevaluation_create_time;
	}
	public void setUser_byevaluation_create_time(String user_byevaluation_create_time) {
		this.user_byevaluation_create_time = user_byevaluation_create_time;
	}
}
