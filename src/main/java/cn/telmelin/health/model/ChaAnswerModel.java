/*
 * Carries one answer: its title, content and problem creation time, useful and useless vote
 * counts, and its collection state given by is_answer_collection and collection_id. All fields are
 * plain values with no derived logic, so counts and flags are exactly what was last set.
 */
package cn.telmelin.health.model;

public class ChaAnswerModel {
    private String answer_problem_create_time;
    private String answer_title;
    private String answer_content;
    /**
     * The two vote counts are independent ints; nothing links useful to useless or keeps either
     * non-negative.
     */
    private int answer_useful_number;
    private int answer_useless_number;
    /**
     * Kept apart from is_answer_collection; the class never clears one when the other changes, so
     * code updating collection state sets both.
     */
    private int collection_id;
    private int is_answer_collection;//是否收藏

    public int getIs_answer_collection() {
        return is_answer_collection;
    }

    public void setIs_answer_collection(int is_answer_collection) {
        this.is_answer_collection = is_answer_collection;
    }

    public int getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(int collection_id) {
        this.collection_id = collection_id;
    }

    public String getAnswer_problem_create_time() {
        return answer_problem_create_time;
    }

    public void setAnswer_problem_create_time(String answer_problem_create_time) {
        this.answer_problem_create_time = answer_problem_create_time;
    }

    public String getAnswer_title() {
        return answer_title;
    }

    public void setAnswer_title(String answer_title) {
        this.answer_title = answer_title;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public int getAnswer_useful_number() {
        return answer_useful_number;
    }

    public void setAnswer_useful_number(int answer_useful_number) {
        this.answer_useful_number = answer_useful_number;
    }

    public int getAnswer_useless_number() {
        return answer_useless_number;
    }

    public void setAnswer_useless_number(int answer_useless_number) {
        this.answer_useless_number = answer_useless_number;
    }
}
