/*
 * Holds one game prompt: its id, the word, the expected answer, the player's last normalized
 * attempt and a found flag. isCorrect compares an attempt with the answer by relative Levenshtein
 * distance.
 */
package com.talsaria.conjug.Business;

import java.io.Serializable;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class GameVerb implements Serializable {

    private int id;
    private String word;
    private String answer;
    private String given;
    private boolean isFound;


    /**
     * Empty strings keep answer non-null, so isCorrect can lowercase it without throwing.
     */
    public GameVerb(){
        id = -1;
        word = "";
        answer = "";
        given = "";
        isFound = false;
    }
    public GameVerb(int id, String word, String answer, String given, boolean isFound) {
        this.id = id;
        this.word = word;
        this.answer = answer;
        this.given = given;
        this.isFound = isFound;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getGiven() {
        return given;
    }

    public void setGiven(String given) {
        this.given = given;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
    }

    public boolean isCorrect(String givenAnswer){
        // normalize given by making all lower cases and have same apostroph
        givenAnswer = givenAnswer.toLowerCase().replace("’", "'");
        // The normalized attempt is stored on every check, wrong ones included.
        this.given = givenAnswer;
        // Accepts when edits divided by the longer length is at most 0.3: answer "parlons", given
        // "parlon" gives 1/7 ≈ 0.14, accepted; given "parle" gives 3/7 ≈ 0.43, rejected. Two empty
        // strings give 0/0, which is NaN, so the result is false.
        return LevenshteinDistance.getDefaultInstance().apply(
                this.given, this.answer.toLowerCase().replace("’", "'")) / (double) Math.max(this.given.length(), this.answer.length()) <= 0.3;
    }
}
