/*
 * Search result row pairing an int problem id with its string title, both passed through plain
 * accessors unchanged.
 */
package cn.telmelin.health.model;

public class SearchAnswerModel {


    /**
     * 问题id
     */
    private int answer_problem_id;

    /**
     * 问题标题
     */
    private String answer_title;

    public int getAnswer_problem_id() {
        return answer_problem_id;
    }

    public void setAnswer_problem_id(int answer_problem_id) {
        this.answer_problem_id = answer_problem_id;
    }

    public String getAnswer_title() {
        return answer_title;
    }

    public void setAnswer_title(String answer_title) {
        this.answer_title = answer_title;
    }
}
