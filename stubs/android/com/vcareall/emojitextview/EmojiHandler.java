/*
 * Small replacement for the emoji text library the app uses (not served by any registry here):
 * emoji travel and are stored as HTML numeric entities, and are turned back for display.
 */
package com.vcareall.emojitextview;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiHandler {
    private static final Pattern ENTITY = Pattern.compile("&#(\\d+);");

    private EmojiHandler() {
    }

    /** Writes every character outside the Basic Multilingual Plane (emoji) as "&#NNNNN;". */
    public static String encodeHtml(String text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (Character.isSupplementaryCodePoint(c)) {
                out.append("&#").append(c).append(';');
            } else {
                out.appendCodePoint(c);
            }
        });
        return out.toString();
    }

    /** Turns the numeric entities written by encodeHtml back into characters. */
    public static CharSequence decodeHtml(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Returns the text as well-formed UTF-8 text (a lone surrogate becomes '?'). */
    public static String encodeToUTF8(String text) {
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
}
