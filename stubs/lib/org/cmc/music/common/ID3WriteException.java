// Stand-in for org.cmc.music.common.ID3WriteException of MyID3; not the real library.
// Thrown when a tag cannot be written to a file.
package org.cmc.music.common;

public class ID3WriteException extends Exception {

    public ID3WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
