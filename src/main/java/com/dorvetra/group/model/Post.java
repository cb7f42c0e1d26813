/*
 * Topic model built on the data Resource class. parseFields fills its fields from one
 * comma-separated record, and setSizes and setTags split other comma lists. Many accessors are
 * aliases that forward to a shared getter or setter. The inherited flags value acts as a second
 * counter: incrementCount and decrementCount change it, and getFormattedCount shows it, while
 * count has its own label.
 */
package com.dorvetra.group.model;

import java.util.ArrayList;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.service.download.DownloadInfo;

public class Post extends com.dorvetra.data.Resource{     
     public String subject;
     public String body;
     public long createdAt;
     public long updatedAt;
     public int count;
     public int viewCount2;
     public boolean pinned = false;
     public boolean hidden = false;
     public boolean locked = false;
     public GroupMember author2;
     public int level2;
     private int state = 0;
     public boolean sticky = false;
     public boolean open = false;
     public boolean answered = false; 
     public boolean deleted = false; 
     private long timestamp3;
     private String[] tags;
     private long[] sizes;
     private String summary;
     public Post(){
       super(192);
     }
     /**
      * Raw list with an initial capacity of 20; addItem appends ReplyItems with no check for
      * duplicates or null.
      */
     public ArrayList items = new ArrayList(20);
     /**
      * Only 2 and 1 have their own labels; every other code, including unknown or negative ones,
      * falls through to the last label.
      */
     public static final String visibilityLabel(int code){
    	 if(code == 2){
    		 return "不可回复";
    	 }else if(code == 1){
    		 return "自己可见";
    	 }else{
    		 return "公开";
    	 }
     }
     /**
      * Returns a new array on each call, holding the three codes that visibilityLabel tells apart.
      */
     public static final int[] visibilityCodes(){
    	 return new int[]{0, 1, 2};
     }
     public String getTopicId(){ return getCode(); }
     public void setId(String id){ setCode(id); }
     public void setSubject(String title){ setTitle(title); }
     /**
      * Owner and creator ids both read timestamp3, and admin and manager ids both read sizes, so
      * each pair returns the same value; limit type and limit share the private state.
      */
     public long getOwnerId(){ return getTimestamp3(); }
     public long[] getAdminIds(){ return getSizes(); }
     public long getCreatorId(){ return getOwnerId(); }
     public long[] getManagerIds(){ return getAdminIds(); }
     public int getLimitType(){ return getState(); }
     public void setLimit(int limit){ setState(limit); }
     public long getTimestamp3(){
       return timestamp3;  
     }
     public void setState(int state){
      this.state = state;   
    }
     public void setTimestamp3(long t){
       timestamp3 = t;
     }
     public void addItem(ReplyItem item){
      items.add(item);  
  }
  public long[] getSizes(){
     return sizes; 
  }
   @Override
  public void setCountText(String text){}
  public String getSummary(){
     return summary; 
  }
  @Override
  public DownloadInfo createDownloadTask(){
      return null;
  }
    public int getState(){
      return state; 
   }
   @Override
   public void setExtraText(String text) {
      super.unescapeHtml(text);  
   }
   public void setSizes(String text){
      // Empty text leaves sizes as it was, and null text throws NullPointerException at length().
      if(text.length() > 0){
        String[] array = text.split(",");
        int len = array.length;
        // This check is needed because split drops trailing empty strings, so text such as ","
        // yields zero parts and sizes stays unchanged.
        if(len > 0){
          sizes = new long[array.length];
          for(int i = 0; i < len; i++){
            sizes[i] = EmojiUtils.parseLong(array[i], 0l);
          }
        }
      }
   }

   /**
    * f1:code
    * f2:createdAt
    * f3:viewCount2
    * 4:updatedAt
    * 5:locked
    * 6:sticky
    * 7:open
    * 8:level 2
    * 9:flags
    * 10:hidden
    * 11:count
    * 12:summary
    * 13:author2.name
    */
   public void parseFields(String s){
      if(s == null || s.length() <= 0){
         return;
      }
      String[] array = s.split(",");
      // A record with fewer than 11 parts is ignored whole, so every field stays unchanged;
      // trailing empty parts are dropped by split and do not count.
      if(array.length < 11){
         return;
      }
      this.setCode(array[0]);
      this.createdAt = EmojiUtils.parseLong(array[1], 0l);
      this.viewCount2 = EmojiUtils.parseInt(array[2], 0);
      this.updatedAt = EmojiUtils.parseLong(array[3], 0l);
      this.locked = EmojiUtils.parseInt(array[4], 0) == 1;
      this.sticky = EmojiUtils.parseInt(array[5], 0) == 1;
      this.open = EmojiUtils.parseInt(array[6], 0) == 1;
      this.level2 = EmojiUtils.parseInt(array[7], 0);
      this.setFlags(EmojiUtils.parseInt(array[8], 0));
      this.hidden = EmojiUtils.parseInt(array[9], 0) == 1;
      this.count = EmojiUtils.parseInt(array[10], 0);
      if(array.length >= 12){
        this.summary = array[11];
      }
      // The author name is set only when author2 already exists; parseFields never creates it.
      if(array.length >= 13 && this.author2 != null){
          this.author2.setName(array[12]);
       }
   }
    public void setTags(String t){
      if(t != null && !"".equals(t)){
        tags = t.split(",");
      }
   }
   public String[] getTags(){
      return tags;   
   }

  /**
   * Formats flags, not count.
   */
  public CharSequence getFormattedCount(){
      return EmojiUtils.formatNumber(this.getFlags());
  }

  public void incrementCount(){
      this.setFlags(this.getFlags() + 1);
  }

  public void decrementCount(){
      this.setFlags(this.getFlags() - 1);
  }

  public String getCountLabel(){
      StringBuilder sb = new StringBuilder();
      // Counts of 10000 and up are floored to a multiple of 10000 with a plus sign, so 23456 gives
      // "20000+"; negative counts print as they are.
      if(count < 10000){
          sb.append(count);
      }else{
          sb.append((count/10000)*10000).append("+");
      }
      return sb.toString();
  }
    
}
