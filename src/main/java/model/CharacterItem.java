package model;

/**
 * A letter of the word being spelled and its position in the word.
 */
public class CharacterItem {
    private final String value;
    private final int index;

    public CharacterItem(String value, int index) {
        this.value = value;
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
