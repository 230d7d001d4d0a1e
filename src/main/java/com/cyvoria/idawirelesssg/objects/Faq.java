/*
 * Immutable holder for one FAQ entry: its id, category, index, question and answer. The
 * constructor sets them once, and they are read through getters.
 */
package com.cyvoria.idawirelesssg.objects;

/**
 * One FAQ entry. The answer is HTML text.
 */
public class Faq {

    private int id;
    private String category;
    private int index;
    private String question;
    private String answer;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public Faq(int id, String category, int index, String question, String answer) {
        this.id = id;
        this.category = category;
        this.index = index;
        this.question = question;
        this.answer = answer;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getIndex() {
        return index;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
