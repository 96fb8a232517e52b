package com.jalvolio.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts file names matching a pattern in which '*' stands for any text and '?' for one
 * character (case-insensitive). Directories are not accepted.
 */
public class WildcardFilenameFilter implements FilenameFilter {

    private final Pattern _pattern;

    public WildcardFilenameFilter(String wildcard) {
        StringBuilder regex = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*')
                regex.append(".*");
            else if (c == '?')
                regex.append('.');
            else
                regex.append(Pattern.quote(String.valueOf(c)));
        }
        _pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    public boolean accept(File dir, String name) {
        return _pattern.matcher(name).matches() && !new File(dir, name).isDirectory();
    }
}
