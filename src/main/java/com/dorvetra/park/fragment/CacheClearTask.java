/*
 * Clears the image memory cache and deletes the cache directory off the main thread. It then
 * reports the outcome to the fragment's handler as message 3 when deleteRecursively returns true
 * and 4 otherwise; each of those hides the loading indicator and toasts the result.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.util.AppConfig;
import com.dorvetra.util.ImageLoader;

import java.io.File;

class CacheClearTask implements Runnable {
    CacheClearTask(HomeMineFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
    	ImageLoader.clearMemoryCache();
        File file=new File(AppConfig.cacheDir);
        boolean b=fragment.deleteRecursively(file);
        if(b){
        	fragment.handler.obtainMessage(3).sendToTarget();
	    }
	    else{
	    	fragment.handler.obtainMessage(4).sendToTarget();
	    }
    }
    
    final HomeMineFragment fragment;
}
