/*
 * One shared decoder whose decode turns a byte array into a String as UTF-8; byte runs that are
 * not valid UTF-8 come out as replacement characters rather than throwing.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the bytes that MyJNIService hands back into text.
 */
public class TextDecoder {
    private static final TextDecoder instance = new TextDecoder();
    private List<Integer> wordIds = new ArrayList<>();

    public static TextDecoder getInstance() {
        return instance;
    }

    private TextDecoder() {
        // Do nothing
    }

    public String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public void setWordIds(List<Integer> wordIds) {
        this.wordIds = wordIds;
    }
}
