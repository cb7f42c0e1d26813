/*
 * Keeps print and header settings filled in by callers: page size, orientation, visibility, copy
 * count, and header and footer text with their Shade objects. getValue is a second read of
 * pageWidth, so the header's first byte is stored through setPageWidth.
 */
package cn.zalratec.core;

public class PrintOptions {
    private int pageWidth = 0;
    private int pageHeight = 0;
    private Shade headerShade = null;
    private Shade footerShade = null;
    private String headerText = null;
    private String footerText = null;
    private boolean visible = true;
    private boolean landscape = false;
    private int copies = 0;



    /**
     * Sets both texts in one call; passing null for either leaves that text null, as it starts.
     */
    public void setHeaderFooterText(String header, String footer) {
        headerText = header;
        footerText = footer;
    }

    public void setVisible(boolean value) {
        visible = value;
    }
    public void setHeaderShade(Shade shade) {
        headerShade = shade;
    }
    /** The header's first byte; 1 lets the reader keep the page it is on. */
    public int getValue() {
        return pageWidth;
    }
    public int getPageWidth() {
        return pageWidth;
    }
    public void setPageWidth(int value) {
        pageWidth = value;
    }
    public int getPageHeight() {
        return pageHeight;
    }
    public boolean isLandscape() {
        return landscape;
    }
    public void setLandscape(boolean value) {
        landscape = value;
    }
    public void setFooterShade(Shade shade) {
        footerShade = shade;
    }
    public void setPageHeight(int value) {
        pageHeight = value;
    }
    public void setCopies(int value) {
        copies = value;
    }
}
