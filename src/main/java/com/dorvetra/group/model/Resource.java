/*
 * Link or media item. Types 5 and 6 get a PageItem loader, which setText keeps supplied with the
 * text as its image url.
 */
package com.dorvetra.group.model;

public class Resource {
    private String text;
    public String url;
    public int type;
    public int width;
    public int height;
    public String title;
    public String description;
    public com.dorvetra.data.PageItem loader;
    public Resource(int type){
        this.type = type;
        // No other type creates a loader, so loader stays null and setText only stores the text.
        switch(type){
        case 5:
        case 6:
          loader = new com.dorvetra.data.PageItem(type);     
        }
    }
    public String getText(){
        return this.text;
    }
    public void setText(String text){
        this.text = text;
        if(loader != null){
          loader.setImageUrl(text);       
        }
    }
    public boolean hasTitle(){
        return title != null && !"".equals(title);
    }
}
