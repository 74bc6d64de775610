// Stand-in for the Easemob Chinese-to-pinyin helper: hands on to the platform's ICU transliterator
// (android.icu.text.Transliterator "Han-Latin; Latin-ASCII"). get() gives one token per character;
// a Chinese character's target is its toneless pinyin (e.g. "张" -> "zhang"), any other character
// is its own target.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private Transliterator transliterator;
    private boolean failed;

    public static class Token {
        public String source;
        public String target;

        public Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String source = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            String target = source;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                Transliterator t = transliterator();
                if (t != null) {
                    target = t.transliterate(source).trim();
                    if (target.length() == 0) {
                        target = source;
                    }
                }
            }
            tokens.add(new Token(source, target));
        }
        return tokens;
    }

    private synchronized Transliterator transliterator() {
        if (transliterator == null && !failed) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException e) {
                failed = true;
                e.printStackTrace();
            }
        }
        return transliterator;
    }
}
