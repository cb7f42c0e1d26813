/*
 * Supplies gallery cells that show each AudioItem's page as an image with a faded mirror
 * reflection beneath it. getView passes the item's page number to loadThumbnail. That method first
 * looks in ImageLoader's cache under the book name plus the page number. On a miss it decodes the
 * page stream from the PageLoader, draws the page and its reflection through one shared Canvas,
 * and caches the result. The reflection sizes and the gradient Paint are set up from the first
 * page decoded and reused for every later page. All of this runs inside getView on the calling
 * thread.
 */
package com.dorvetra.park.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvetra.huiben.R;
import com.dorvetra.player.PageLoader;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import cn.zalratec.page.AudioItem;

import java.io.IOException;
import java.io.InputStream;

public class GalleryAdapter extends BaseAdapter{
	PageLoader source;
	private Context context;
	AppManager manager;
	/**
	 * Zero means the reflection sizes and paint are not yet set up; loadThumbnail checks this so
	 * the setup runs once.
	 */
	int reflectionHeight;
	int totalHeight;
	int height;
	int width;
	Paint paint;
	/**
	 * One canvas is reused for every thumbnail; it is shared state across calls to loadThumbnail.
	 */
	Canvas canvas;
	AudioItem[] items;
	private Matrix flipMatrix;
	
	public GalleryAdapter(Context context,AudioItem[] items){
		manager=AppManager.getInstanceFor(context);
		source=manager.getDataRepository();
		this.context=context;
		this.items=items;

		totalHeight=0;
		reflectionHeight=0;
		width=0;
		height=0;

		//图像垂直翻转
		flipMatrix=new Matrix(); // 实例化矩阵
		// Scaling y by -1 turns the strip cut from the page's bottom upside down when the matrix
		// is passed to createBitmap.
		flipMatrix.preScale(1.0f, -1.0f); // 缩放矩阵

		//画布
		canvas=new Canvas();
	}
	
	private Bitmap loadThumbnail(int pageNo){
		InputStream is=null;
		Bitmap bmp=null;
		try{
			// The key joins the book name and the page number, e.g. name "tale" and page 3 give
			// "tale3".
			String imgKey=source.getBookName()+pageNo;
			bmp=ImageLoader.getCachedBitmap(imgKey);//读缓存
			if(bmp==null){
				is= source.openPageStream(pageNo);
				Bitmap original=BitmapFactory.decodeStream(is,null,AppManager.scaledOptions);
				
				//生成倒影效果
				if(reflectionHeight==0){
					//配置
					width=original.getWidth();
					// Only the first decoded page sets width and height; later pages reuse these
					// values.
					height=original.getHeight();
		            // The gap we want between the reflection and the original image
		            final int reflectionGap = 10;
		            // Gets the height where the reflection will be shown in the bitmap.
					// The reflected image will be one third of the height of the bitmap
					reflectionHeight = height / 3;
					// For a page 300 pixels tall, reflectionHeight is 100 and totalHeight is 300 +
					// 100 + 10 = 410.
					totalHeight=height+reflectionHeight+reflectionGap;
					//画笔
					paint = new Paint();
			        //通过渐变来生成倒影效果
			        paint.setShader(new LinearGradient(0, height, 0, totalHeight,
			                                    0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			        //使用反转渐变
			        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				}
				//生成倒影
		        Bitmap reflectionImage = Bitmap.createBitmap(original, 0, original.getHeight() - reflectionHeight, original.getWidth(), reflectionHeight, flipMatrix, false);
		        //绘制到画布上
		        bmp = Bitmap.createBitmap(original.getWidth(),totalHeight, Bitmap.Config.ARGB_8888);
		        // The canvas is pointed at the new output bitmap before any drawing, so the
		        // drawing lands in bmp.
		        canvas.setBitmap(bmp);
		        canvas.drawBitmap(original, 0f, 0f, null);
		        // The reflection starts 10 pixels below the page, matching reflectionGap; height
		        // is the one stored from the first page.
		        canvas.drawBitmap(reflectionImage, 0f, height+10, null);
		        // With DST_IN the gradient scales the pixels already drawn by its alpha, fading
		        // the reflection from alpha 0x70 at the page bottom to 0 at totalHeight.
		        canvas.drawRect(0, height, original.getWidth(), totalHeight, paint);
		        //缓存所有
		        bmp=ImageLoader.putBitmap(imgKey, bmp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The stream is closed here whether decoding succeeded or threw.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when nothing was cached and decoding or drawing failed.
		return bmp;
	}
	
    @Override    
    public int getCount() {    
        return items.length;    
    }    

    @Override    
    public Object getItem(int position) {    
        return items[position];    
    }    

    @Override    
    public long getItemId(int position) {    
        // Ids are plain positions.
        return position;    
    }    

    @Override    
    public View getView(int position, View convertView, ViewGroup parent) {  
    	GalleryViewHolder holder=null;
        if(null==convertView){
        	convertView=View.inflate(context, R.layout.gallery_item, null);  
        	holder=new GalleryViewHolder(this);
        	holder.imageView=(ImageView) convertView.findViewById(R.id.imageViewShow);
        	convertView.setTag(holder);
        }else{        	
        	holder=(GalleryViewHolder) convertView.getTag();
        }
        Bitmap bmp=loadThumbnail(items[position].getPageNumber());
        // On a null bitmap the cell keeps whatever image it last showed.
        if(bmp!=null)holder.imageView.setImageBitmap(bmp);
        return convertView;    
    }    
}
