/*
 * An InputFilter that strips pattern matches from each insertion into a text field and leaves the
 * text already there untouched.
 */
package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Drops from typed or pasted text every part that the pattern matches; callers pass a pattern of
 * the characters they refuse.
 */
public class RegexInputFilter implements InputFilter {

    private final Pattern pattern;

    public RegexInputFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range is filtered. With pattern "[^0-9]", pasting "a1b2" keeps "12".
        String input = source.subSequence(start, end).toString();
        // A changed result is returned as a plain String, so any spans of the source are dropped.
        String kept = pattern.matcher(input).replaceAll("");
        // null keeps the input as it is
        return kept.equals(input) ? null : kept;
    }
}
