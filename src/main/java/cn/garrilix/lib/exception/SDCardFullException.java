package cn.garrilix.lib.exception;

/**
 * The storage that a file was to be written to has too little free space left.
 */
public class SDCardFullException extends Exception {
    public SDCardFullException(String message) {
        super(message);
    }
}
