/*
 * Holds one answer's outcome, fixed at construction, plus a question text that is set afterwards
 * and read by ResultAdapter.
 */
package model;

/**
 * One answered question of the typing practice, as the answer review lists it.
 */
public class AnswerResult {
    private final boolean typeFlag;
    private final boolean correct;
    private final String correctAnswer;
    private final String userAnswer;
    /**
     * Not set by the constructor; it stays null until setQuestion is called, and ResultAdapter
     * would then show "null" after the row number.
     */
    private String question;

    public AnswerResult(boolean typeFlag, boolean correct, String correctAnswer, String userAnswer) {
        this.typeFlag = typeFlag;
        this.correct = correct;
        this.correctAnswer = correctAnswer;
        this.userAnswer = userAnswer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
