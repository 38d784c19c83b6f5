/*
 * Holds one header and its contents for a sectioned list. Contents start as an empty list, so
 * getContents is non-null until setContents is given null; the header stays null until set.
 */
package mx.cyvavik.internal.commons.androidutils.object;

import java.util.ArrayList;

/**
 * A section: one header followed by its contents.
 */
public class HeadedList<H, C> {
    private H header;
    private ArrayList<C> contents = new ArrayList<>();

    public HeadedList() {
    }

    public H getHeader() {
        return header;
    }

    public void setHeader(H header) {
        this.header = header;
    }

    public ArrayList<C> getContents() {
        return contents;
    }

    public void setContents(ArrayList<C> contents) {
        this.contents = contents;
    }
}
