/*
 * Collects the rendering settings for one piece of text: font, color, size, shadow, stroke, line
 * and word spacing, bold, italic and underline flags, and an ItemLayout decoration. Values arrive
 * through setters, and every field except fontFamily has a getter. setAlignFlags is the one method
 * that computes a value, turning a four-bit alignment code into a gravity that combines one
 * horizontal and one vertical value. toString builds a labeled dump that also reads several values
 * from the decoration.
 */
package cn.zalratec.core;

import cn.a.a.util.ItemLayout;

public class TextStyle {
    private String fontFamily = null;
    private int fontColor;
    private int fontSize;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private float lineSpace;
    private float wordSpace;
    /**
     * Stays null until setDecoration is called; toString reads from it without checking.
     */
    private ItemLayout decoration = null;
    private int strokeColor;
    private int strokeWidth;
    private int gravity;
    
    

    public TextStyle() {
    }
    
    
    public int getFontSize() {
        return fontSize;
    }
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }
    /**
     * All four shadow values are stored together; there are no separate setters for them.
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
    }
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    public void setDecoration(ItemLayout decoration) {
        this.decoration = decoration;
    }
    public int getFontColor() {
        return fontColor;
    }
    public void setItalic(boolean b) {
        italic = b;
    }
    public void setWordSpace(float wordSpace) {
        this.wordSpace = wordSpace;
    }

    public void setFontColor(int color) {
        fontColor = color;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setUnderlineFlag(boolean underline) {
            this.underline = underline;
    }
    // Gravity bits: horizontal 3 left, 1 center, 5 right; vertical 48 top, 16 center, 80 bottom
    public void setAlignFlags(int flags) {
        int horz = 3;
        int vert = 48;

        // Bits 2-3 choose the horizontal part: 4 gives center and 8 gives right, while 0 and 12
        // keep the left default.
        switch (flags & 0xc) {
            case 4:
                horz = 1;
                break;
            case 8:
                horz = 5;
                break;
            default:
                break;
        }
        // Bits 0-1 choose the vertical part: 1 gives center and 2 gives bottom, while 0 and 3 keep
        // the top default. Bits above bit 3 are ignored.
        switch (flags & 3) {
            case 1:
                vert = 16;
                break;
            case 2:
                vert = 80;
                break;
            default:
                break;
        }
        // OR can merge the parts because the horizontal values use only bits 0-2 and the vertical
        // values use bits 4-6. For example, flags 0x6 gives horizontal 1 and vertical 80, so
        // gravity is 81.
        gravity = horz | vert;
    }

    public float getWordSpace() {
        return wordSpace;
    }
    public void setStrokeColor(int color) {
        strokeColor = color;
    }
    public int getGravity() {
        return gravity;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }
    public float getShadowRadius() {
        return shadowRadius;
    }
    public float getShadowDx() {
        return shadowDx;
    }
    public float getShadowDy() {
        return shadowDy;
    }
    public int getShadowColor() {
        return shadowColor;
    }
    public int getStrokeColor() {
        return strokeColor;
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }
    public ItemLayout getDecoration() {
        return decoration;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }
    
    
    
    @Override
    public String toString() {
        // decoration must be non-null here, since its height, x, width, y and padding top are
        // read; with the default null, the call throws NullPointerException. The decoration values
        // appear under labels such as borderWidth, bgColor, borderColor, bgRadius and margin.
        return "样式--------\n" +
                "fontFamily："+fontFamily+"\t" +
                "bold："+bold +"\t" +
                "italic："+italic+"\t" +
                "下划线："+underline+"\t" +
                "borderWidth:" +decoration.getHeight()+"\t" +
                "font-size:"+fontSize+"\t" +
                "font-color:"+fontColor+"\t" +
                "shadow-radius:"+shadowRadius+"\t" +
                "shadow-dx:"+shadowDx+"\t" +
                "shadow-dy:"+shadowDy+"\t" +
                "shadow-color"+shadowColor+"\t" +
                "lineSpace:"+lineSpace+"\t"+
                "wordSpace:"+wordSpace+"\t" +
                "bgColor:"+ decoration.getX() +"\t" +
                "strokeColor:"+strokeColor+"\t" +
                "borderColor:"+ decoration.getWidth() +"\t" +
                "bgRadius:"+ decoration.getY() +"\t" +
                "margin:"+decoration.getPadding().top+"\t" +
                "strokeWidth:"+strokeWidth+"\t" +
                "gravity:"+gravity;
    }
}
