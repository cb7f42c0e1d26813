/*
 * Named count with a total and a state; copyFrom copies all four fields from another Counter.
 */
package com.dorvetra.group.model;

public class Counter {
    public String name;
    public int count;
    public int total;
    public int state = 0;
    /**
     * Zero, or any value while state is 2, is stored as is; otherwise one is added, so state 0 and
     * i=3 gives count 4.
     */
    public void setCount(int i){
        if(i == 0){
            count = i;
        }else if(state == 2){
            count = i;
        }else{
           count = i + 1; 
        }
    }
    public Counter(String name, int total){
        this.name = name;
        this.total = total;
    }
    public void copyFrom(Counter c){
      name = c.name;
      count = c.count;
      total = c.total;
      state = c.state;
    }
}
