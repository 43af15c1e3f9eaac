package model;

/**
 * A file row of SelectionListAdapter: its name, path and a line of information.
 */
public class ListItem {
    private final String fileName;
    private final String path;
    private final String info;

    public ListItem(String fileName, String path, String info) {
        this.fileName = fileName;
        this.path = path;
        this.info = info;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public String getInfo() {
        return info;
    }
}
