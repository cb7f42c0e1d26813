/*
 * Plays the audio of each book in the current play session one after another, with the current
 * book's cover behind a ViewFlipper that cycles its children every four seconds. nextAudioId moves
 * through the pages of a book by following a page event to the next audio page. When no such event
 * is found, it moves to the start page of the next book, and after the last book it returns -1.
 * startPlayback looks up the track for that id and plays it on one reused MediaPlayer, and
 * onCompletion calls it again, so tracks chain while bookIndex is below bookCount. A tap on the
 * layout or Back stops both players, releases the MediaPlayer and closes the screen.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.zalratec.core.PlaySession;
import cn.zalratec.page.AudioItem;
import cn.a.a.util.PageEvent;
import cn.a.a.io.FrameData;
import cn.zalratec.core.page.AudioPage;
import cn.zalratec.core.page.Page;

import com.baidu.mobstat.StatService;
import com.dorvetra.player.PageLoader;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;

public class SleepAct extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private AppManager appContext;
    private AudioPlayer audioHelper;
    private FrameData currentTrack;
    private MediaPlayer player;
    private PageLoader sleepModel;
    
    private AudioItem[] books;
    private PlaySession playSession;
    /**
     * -1 means no book has started yet; a pageIndex of -1 means there is no current page, so the
     * next call moves on to the next book.
     */
    private int bookIndex = -1;
    private int pageIndex = -1;
    private int bookCount = 0;
    
    /**
     * 取下一段要播放的音频，当前书读完后转到下一本书的起始页。
     */
    private int nextAudioId() {
    	int result = -1;
    	// Pages are matched by id against the 1-based pageIndex. Only an event of type 2 and kind
    	// 7 whose target page is of type 2 moves playback on, and the target index is also
    	// 1-based, so a target of 3 reads pages.get(2).
    	if (pageIndex >= 0) {
    		ArrayList<Page> pages = books[bookIndex].getChapters();
    		for (Page element: pages) {
    			if (element.getId() == pageIndex) {
    				for (PageEvent event: element.getElements()) {
    					if (event.getType() == 2) {
    						if (event.getKind() == 7) {
    							Page next = pages.get(event.getTargetIndex() - 1);
    							if (next.getType() == 2) {
    								pageIndex = event.getTargetIndex();
    								if (next != null)
    									result = ((AudioPage)next).getAudioId();
    								return result;
    							}
    						}
    					}
    				}
    				
    				break;
    			}
    		}
    		
    		// No matching page or event was found, so the page is dropped and the recursive call
    		// takes the branch below to the next book.
    		pageIndex = -1;
    		return nextAudioId();
    	}
    	
    	result = -1;
    	// After the last book, bookIndex equals bookCount and -1 is returned; bookIndex is then no
    	// longer below bookCount, so onCompletion starts nothing further.
    	bookIndex ++;
    	if (bookIndex == bookCount)
    		return result;
        
        AudioItem book = (AudioItem) books[bookIndex];
        ArrayList<Page> pages = book.getChapters();
        int index = book.getStartIndex();
        AudioPage first = null;
        // A start index of -1, or one past the end of the chapter list, leaves pageIndex at -1 and
        // returns -1, so the next call moves on to the next book. A start index of 1 reads
        // pages.get(0).
        if (index != -1 && index <= pages.size()) {
        	pageIndex = index;
        	first = (AudioPage) pages.get(index - 1);
        }
        
        result = (first != null) ? first.getAudioId() : -1;
        return result;
    }

    /**
     * The same MediaPlayer serves every track, so it is reset before each new data source. When no
     * track is found for the id, the step counts as finished and onCompletion moves on.
     */
    private void startPlayback() {
    	currentTrack = sleepModel.findTrack(nextAudioId());
        if (currentTrack != null) {
            try {
                  player.reset();
                player.setDataSource(currentTrack.getDescriptor(), currentTrack.getOffset(), currentTrack.getLength());
                player.prepare();
                player.start();
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        } else {
            onCompletion(null);
        }
    }

    @Override
    public String getPageTitle() {
        return "星宝书-阅读睡眠"; 
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sleep_rl) {
        	FCViewAct.getInstance().refreshBookView();
        	releasePlayer();
        	finish();
            overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null && currentTrack != null) {
            currentTrack.release();
        }

        if (bookIndex < bookCount)
            startPlayback();
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep);
        appContext = AppManager.getInstanceFor(getApplicationContext());
        RelativeLayout flipperLayout = (RelativeLayout) findViewById(R.id.sleep_rl);
        flipperLayout.setOnClickListener(this);
        
        sleepModel = appContext.getDataRepository();
        // Uses the current book's cover as the background, or a wood drawable when no bitmap
        // loads.
        Bitmap bitmap =sleepModel.loadBitmap(sleepModel.getPlaySession().getCurrent().getCoverId());
        if(bitmap != null ){
        		if (android.os.Build.VERSION.SDK_INT >= 16) {
        			flipperLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                } else {
                	//noinspection deprecation
                	flipperLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
        }else{
        	flipperLayout.setBackgroundResource(R.drawable.bg_wood);
        }
        
    	playSession = sleepModel.getPlaySession();
        books = playSession.getBooks();
        
        ViewFlipper sleepflip = (ViewFlipper) findViewById(R.id.sleep_flip);
        sleepflip.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_out));
        sleepflip.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_in));
        sleepflip.setFlipInterval(4000);
        sleepflip.startFlipping();

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        
        // nextAudioId and onCompletion both compare against bookCount, so it is set before
        // startPlayback runs.
        bookCount = playSession.getBookCount();
        // The current book's own track is played through the shared AudioPlayer, separately from
        // the MediaPlayer chain that startPlayback begins.
        FrameData first = sleepModel.findTrack(playSession.getCurrent().getAudioId());
        if(first != null){
	        audioHelper = AudioPlayer.getInstance();
	        audioHelper.playDescriptor(first.getDescriptor(), first.getOffset(), first.getLength(), true);
        }

        startPlayback();
    }
    
    @Override
    protected void onDestroy() {
        sleepModel.getBookInfo().stop();
        super.onDestroy();
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after an error, so a failed
     * track advances to the next one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	FCViewAct.getInstance().refreshBookView();
	    	releasePlayer();
	    	finish();
        	overridePendingTransition(R.anim.slidein_ltr, R.anim.slideout_ltr);
            return true;
        }
        return false;
    }
    
    /**
     * Stops the AudioPlayer clip and, if the repository reports the session finished, plays the
     * current book's track through AudioPlayer. The completion listener is cleared before release
     * so that no further callback starts another track.
     */
    private void releasePlayer(){
        if(audioHelper != null){
        	audioHelper.stop();
        }
        
        if(sleepModel.isFinished()){
        	FrameData last = sleepModel.findTrack(sleepModel.getPlaySession().getCurrent().getTrackId());
        	if(last != null)
        		AudioPlayer.getInstance().playDescriptor(last.getDescriptor(), last.getOffset(), last.getLength(), true);
        }
    	
    	try{
    	    if (player.isPlaying()) {
    	        player.stop();
    	    }
    	}catch(IllegalStateException e){
    		
    	}
	    player.setOnCompletionListener(null);
	    player.release();
    }
    
    
    @Override
    protected void onPause() {
    	super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(this.getPageName());
    	com.a.a.g.a(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.a.a.g.a(this.getPageName());
    	com.a.a.g.b(this);
    }
}
