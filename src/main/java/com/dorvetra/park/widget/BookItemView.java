/*
 * Shows one group's resources as a row of child item views and reuses existing children where it
 * can. bindData compares the child count with the group's item count. With as many or more
 * children, it walks backward, rebinding or replacing slots and removing extras. With fewer, it
 * walks forward, rebinding or replacing existing slots and appending new ones. Each new view comes
 * from the ViewProvider by resource type and gets a density-scaled left margin from SizeConfig.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvetra.data.Resource;
import com.dorvetra.park.rule.Group;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;

public class BookItemView extends LinearLayout {
	
	private float density;
	private Group data;
	private Activity activity;
	private ViewProvider factory;
	
	public BookItemView(Activity activity,float density,ViewProvider factory) {
		super(activity.getApplicationContext());
		this.activity = activity;
		this.density = density;
		this.factory = factory;
	}

	public void bindData(Group group,boolean newData) {
		// A change of category between the old and the new group clears all children, so no view
		// from the old category is rebound.
		if(this.data != null && ResourceTypeHelper.getCategory(this.data.getPosition()) !=ResourceTypeHelper.getCategory(group.getPosition())){
			this.removeAllViews();
		}
		this.data = group;
		int count = this.getChildCount();
		ArrayList list = group.getItems();
		int limit = list.size();
		
		Resource res ;
		ItemView item;
		// The backward walk lets removeViewAt(i) drop trailing children without shifting indexes
		// still to visit. For example, 5 children and 3 items remove indexes 4 and 3, then rebind
		// 2, 1 and 0.
		if(count >= limit){	//从尾部删除
			for(int i = count - 1;i >= 0; i--){
				if(i < limit){
					res = (Resource) list.get(i);
					item = (ItemView) this.getChildAt(i);
					// A child whose type matches is rebound in place. Otherwise it is replaced at
					// the same index by a fresh view from the provider.
					if (item.getResType() == res.getType()) {
						item.bind((Resource) list.get(i),data.getPosition(),newData);
					}else{
						this.removeViewAt(i);
						item = factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							this.addView((View)item, i);
						}
					}
				}else{
					this.removeViewAt(i);
				}
			}
		}else{	//append
			for(int i = 0;i < limit; i++){
				res = (Resource) list.get(i);
				if(i < count){
					
					item = (ItemView) this.getChildAt(i);
					if (item.getResType() == res.getType()) {
						item.bind((Resource) list.get(i),data.getPosition(),newData);
					}else{
						this.removeViewAt(i);
						item = factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							this.addView((View)item, i);
						}else{
							// When the provider returns null here, a BlankItem keeps the slot, so
							// later child indexes still line up with list items.
							this.addView(new BlankItem(this,getContext()), i);
						}
					}
					
				}else{
					
						item = (ItemView) factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							this.addView((View)item);
						}
				}
			}
		}
	}

	public int getResType() {
		// Gives the bound group's position, or -1 before any group is bound.
		return data!=null?data.getPosition():-1;
	}

	public void setData(Group data) {
		bindData(data, false);
	}

	public void bind(Group group,boolean newData) {
		bindData(group, newData);
	}
}
