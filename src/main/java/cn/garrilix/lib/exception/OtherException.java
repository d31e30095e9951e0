package cn.garrilix.lib.exception;

/**
 * A save that failed for a reason other than I/O or a full storage, e.g. no bitmap to write or an
 * encoder that refused it.
 */
public class OtherException extends Exception {
    public OtherException(String message) {
        super(message);
    }
}
