/*
 * Holds one ImageView and a reference to its TopicFaceAdapter.
 */
package com.dorvetra.group.adapter;

import android.widget.ImageView;

 class ImageHolder{
	 final TopicFaceAdapter owner;
	 public ImageView image;
	  ImageHolder(TopicFaceAdapter owner)
	  {
		  this.owner = owner;
	  }
 }
