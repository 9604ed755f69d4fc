/*
 * Read-only search hit that can be news, a post or a Q&A. Per the class comment only one title is
 * non-empty, so the kind of hit is told by which title is set, and the id beside that title is the
 * one that applies.
 */
package cn.telmelin.health.model;

/**
 * 搜索结果: 资讯、帖子或答疑, 只有一种标题不为空
 */
public class SearchAll {
    private int information_id;
    private String information_title;
    private int posts_id;
    private String posts_title;
    private int answer_problem_id;
    private String answer_title;

    public int getInformation_id() { return information_id; }
    public String getInformation_title() { return information_title; }
    public int getPosts_id() { return posts_id; }
    public String getPosts_title() { return posts_title; }
    public int getAnswer_problem_id() { return answer_problem_id; }
    public String getAnswer_title() { return answer_title; }
}
