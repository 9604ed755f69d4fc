/*
 * Read-only adviser entry holding a user id and a nickname.
 */
package cn.telmelin.health.model;

/**
 * 可分配病例的顾问
 */
public class listAdviserModel {
    private String user_id;
    private String user_nickname;

    public String getUser_id() { return user_id; }
    public String getUser_nickname() { return user_nickname; }
}
