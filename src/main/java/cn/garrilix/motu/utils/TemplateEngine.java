package cn.garrilix.motu.utils;

import java.util.Map;

/**
 * Fills placeholders such as "${key}" in a text. The open and close marks are given.
 */
public class TemplateEngine {

    private final String open;
    private final String close;

    public TemplateEngine(String open, String close) {
        this.open = open;
        this.close = close;
    }

    /**
     * Replaces each placeholder whose key has a non-null value in values. A placeholder without a
     * value, or an open mark with no close mark after it, stays as it is.
     */
    public String render(String text, Map<String, String> values) {
        StringBuilder result = new StringBuilder(text.length());
        int from = 0;
        while (true) {
            int start = text.indexOf(open, from);
            if (start < 0) {
                break;
            }
            int end = text.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            String value = values.get(text.substring(start + open.length(), end));
            result.append(text, from, start);
            if (value != null) {
                result.append(value);
            } else {
                result.append(text, start, end + close.length());
            }
            from = end + close.length();
        }
        result.append(text, from, text.length());
        return result.toString();
    }
}
