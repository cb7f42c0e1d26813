/*
 * Holds one language entry: a name, a Locale and two ints set through setters. The single width
 * field is read back three ways, by getWidth, getIconId and getPageNumber, and getTitle returns
 * the name, so one setWidth call feeds several getters.
 */
package cn.zalratec.core;

import java.util.Locale;

public class LanguageItem {
    private String name;
    private int width;
    private int height;
    private Locale locale;
    
    
    
    public void setWidth(int value) {
        width = value;
    }
    public void setName(String value) {
        name = value;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public String getName() {
        return name;
    }
    public void setHeight(int value) {
        height = value;
    }
    public String getTitle() {
        return getName();
    }
    /** The resource id of the language's icon (the u8 after its name). */
    public int getIconId() {
        return getWidth();
    }
    /**
     * Returns the same width value as getIconId, not a separate page field.
     */
    public int getPageNumber() {
        return getWidth();
    }
    public int getWidth() {
        return width;
    }

    public Locale getLocale() {
        return locale;
    }
    
    public int getHeight() {
        return height;
    }


}
