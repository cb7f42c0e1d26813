/*
 * Scrolls horizontally and binds item views the same way, but the views live in one inner
 * horizontal LinearLayout instead of in this view. bindData keeps a child whose resource type
 * matches and rebinds it. Otherwise it replaces the child through the ViewProvider, and it removes
 * extra children from the tail or appends missing ones. New views get WRAP_CONTENT LinearLayout
 * params with a density-scaled left margin from SizeConfig.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dorvetra.data.Resource;
import com.dorvetra.park.rule.Group;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;

public class CardItemView extends HorizontalScrollView {
	
	private float density;
	private Group data;
	private Activity activity;
	private LinearLayout container;
	private ViewProvider factory;
	
	public CardItemView(Activity activity,float density,ViewProvider factory) {
		super(activity.getApplicationContext());
		
		this.activity = activity;
		this.density = density;
		this.factory = factory;
		Context context = activity.getApplicationContext();
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView is a FrameLayout and holds a single child, so the container takes
		// FrameLayout params.
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Right padding uses the SizeConfig spacing for type -1 as a first item, which leaves a
		// gap after the last card when scrolled to the end.
		container.setPadding(0, 0, (int)(SizeConfig.getSpacing(-1, true) * density), 0);
		this.addView(container);
	}

	public void bindData(Group group,boolean newData) {
		// The container is emptied when the category changes, so views from another category are
		// never rebound.
		if(this.data != null && ResourceTypeHelper.getCategory(this.data.getPosition()) !=ResourceTypeHelper.getCategory(group.getPosition())){
			container.removeAllViews();
		}
		this.data = group;
		int count = container.getChildCount();
		ArrayList list = group.getItems();
		int limit = list.size();
		
		Resource res ;
		ItemView item;
		// Removing at i leaves lower indexes unchanged during the backward walk. With 2 children
		// and 4 items, the forward branch runs instead: it rebinds indexes 0 and 1 and appends 2
		// and 3.
		if(count >= limit){	//从尾部删除
			for(int i = count - 1;i >= 0; i--){
				if(i < limit){
					res = (Resource) list.get(i);
					item = (ItemView) container.getChildAt(i);
					if (item.getResType() == res.getType()) {
						item.bind((Resource) list.get(i),data.getPosition(),newData);
					}else{
						container.removeViewAt(i);
						item = factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							container.addView((View)item, i);
						}
					}
				}else{
					container.removeViewAt(i);
				}
			}
		}else{	//append
			for(int i = 0;i < limit; i++){
				res = (Resource) list.get(i);
				if(i < count){
					item = (ItemView) container.getChildAt(i);
					if (item.getResType() == res.getType()) {
						item.bind((Resource) list.get(i),data.getPosition(),newData);
					}else{
						container.removeViewAt(i);
						item = factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							container.addView((View)item, i);
						}else{
							// A HorizontalBlankItem fills the slot when the provider has no view
							// for the type, which keeps child positions aligned with items.
							item = new HorizontalBlankItem(this,getContext());
							container.addView((View) item, i);
						}
						
					}
				}else{
						// New views go at the end of the container; if the provider returns null,
						// nothing is added for this item.
						item = (ItemView) factory.createView(res.getType());
						if(item != null){
							item.bind((Resource) list.get(i),data.getPosition(),newData);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.leftMargin = (int)(SizeConfig.getSpacing(res.getType(), i==0) * density);
							((View)item).setLayoutParams(lp);
							container.addView((View)item);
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
}
