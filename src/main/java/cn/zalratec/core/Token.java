/*
 * Holds one piece of text with its Shade and Locale; the constructor stores meta as size, and
 * setText supplies the text later.
 */
package cn.zalratec.core;

import java.util.Locale;

public class Token {
    private Locale locale;
    private Shade shade;
    private int size;
    private String text;


    public Token(Shade shade, Locale locale, int meta) {
        this.shade = shade;
        this.locale = locale;
        this.size = meta;
    }
    public void setText(String text) {
        this.text = text;
    }
 
}
