/*
 * Mutable holder filled through setters. The option list is created empty with the object and,
 * having no setter, is changed in place through getOptions.
 */
package model;

import java.util.ArrayList;

/**
 * A multiple-choice question: its text, the right answer, the options shown and the word's audio.
 */
public class PracticeQuestion {
    private String question;
    private String answer;
    /**
     * Untyped and never replaced, so every caller of getOptions receives and edits this same list.
     */
    private final ArrayList options = new ArrayList();
    /**
     * Null until setAudioData is called.
     */
    private byte[] audioData;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList getOptions() {
        return options;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }
}
