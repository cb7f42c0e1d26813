/*
 * Draws one track row with a left slot, a title column and a right download slot, and keeps that
 * row in step with the player and the download service. The left slot stacks four views on one
 * spot (play indicator, index number, type icon, selection box), and visibility decides which one
 * shows. bind first resets the children, then either draws edit mode from the EditActionListener
 * or works out play state and calls refreshDownloadState. Player receivers, registered only while
 * the view is attached, and the DownloadListener2 callbacks then update the same views; the
 * download callbacks act only outside edit mode and only for the bound item's code.
 */
package com.dorvetra.audio.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.huiben.R;
import com.dorvetra.data.Resource;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.ui.EditActionListener;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;

public class AudioListItemView extends RelativeLayout implements ItemView,DownloadListener2 {
	
	/**
	 * Target for play and download requests from both click listeners. It is used without a null
	 * check, so it must be set before the row can be tapped.
	 */
	ItemActionListener actionListener;
	/**
	 * Null means the row is never in edit mode; every edit-mode check here treats null as off.
	 */
	EditActionListener selectionController=null;
	
	/**
	 * Selection box, shown only in edit mode. Its selected state mirrors the controller's
	 * selection for the bound code.
	 */
	View selectView;
	AudioItem audioItem;
	
	private ImageView playingIcon;
	private TextView numberView;
	private TextView titleView;
	
	private View iconView;
	private View downloadIcon;
	private RelativeLayout downloadLayout;
	private TextView downloadStatusView;
	/**
	 * Storage helper from AppManager. Only its isAudioDownloaded answer is used, to decide whether
	 * download state is drawn at all. Download tasks come from AppManager's getDownloadManager
	 * instead.
	 */
	private ShelfDao downloadManager;
	private View dividerView;
	/**
	 * Fixed at construction: true shows the index number in the left slot, false shows the type
	 * icon.
	 */
	private boolean showIndex = false;
	private PlayerStateReceiver playerStateReceiver = null;
	private TingRetrieverReceiver retrieverReceiver=null;
	private View downloadDoneIcon;
	
	
	public AudioListItemView(Activity activity, float s, ItemActionListener actionListener,EditActionListener controller, boolean showNum) {
		super(activity.getApplicationContext());
		Context context = activity.getApplicationContext();
		downloadManager=AppManager.getInstanceFor(context).getStorageHelper();
		this.actionListener = actionListener;
		this.selectionController=controller;
		this.showIndex=showNum;
        setOnClickListener(new ListItemClickListener(this));
        // Worked at s = 1: the left slot is 106 x 126 px. The play indicator's padding is
        // (106-24)/2 = 41 horizontally and (126-33)/2 = 46 vertically (46.5 truncated), which
        // centres a 24 x 33 image.
        int leftWidth = (int) (106 * s);
        int height = (int) (126 * s);
        playingIcon = new ImageView(context);
        playingIcon.setScaleType(ScaleType.FIT_XY);
        int left=(int) ((leftWidth-24*s)/2);
        int top=(int) ((height-33*s)/2);
        playingIcon.setPadding(left,top,left,top);
        playingIcon.setImageResource(R.drawable.park_audio_item_playing);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(leftWidth, height);
        playingIcon.setLayoutParams(lp);
        playingIcon.setVisibility(GONE);
        addView(playingIcon);
        
        numberView = new TextView(context);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * s);
        numberView.setTextColor(0xff18b4ed);
        numberView.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(leftWidth, height);
        numberView.setLayoutParams(lp);
        addView(numberView);
        
        iconView = new View(context);
        lp = new RelativeLayout.LayoutParams((int) (38 * s), (int) (34 * s));
        // These margins centre the 38 x 34 icon in the left slot: 34 px left and 46 px top at s =
        // 1.
        lp.leftMargin = (leftWidth - (int) (38 * s)) / 2;
        lp.topMargin=(height - (int) (34 * s))/2;
        iconView.setLayoutParams(lp);
        addView(iconView);
        
        selectView = new View(context);
        selectView.setBackgroundResource(R.drawable.park_mydownload_selector_icon);
        int selectWidth = (int) (42 * s);
        lp = new RelativeLayout.LayoutParams(selectWidth, selectWidth);
        // A 42 px square centred the same way, with margins of 42 top and 32 left at s = 1.
        lp.topMargin = (height - selectWidth) / 2;
        lp.leftMargin = (leftWidth - selectWidth) / 2;
        selectView.setLayoutParams(lp);
        addView(selectView);
        
        // The right slot is 154*s wide and pinned to the right edge; the title column's right
        // margin reserves the same width.
        int rightWidth = (int) (154 * s);
        downloadLayout = new RelativeLayout(context);
        downloadLayout.setOnClickListener(new ListItemDownloadClickListener(this, context));
        lp = new RelativeLayout.LayoutParams(rightWidth, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadLayout.setLayoutParams(lp);
        addView(downloadLayout);
        downloadIcon = new View(context);
        downloadIcon.setBackgroundResource(R.drawable.park_audio_item_down);
        lp = new RelativeLayout.LayoutParams((int) (42 * s), (int) (38 * s));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadIcon.setLayoutParams(lp);
        downloadLayout.addView(downloadIcon);
        downloadStatusView = new TextView(context);
        downloadStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f * s);
        downloadStatusView.setTextColor(0xffb4b4b4);
        downloadStatusView.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        downloadStatusView.setLayoutParams(lp);
        downloadLayout.addView(downloadStatusView);
        
        downloadDoneIcon = new View(context);
        downloadDoneIcon.setBackgroundResource(R.drawable.park_audio_downdone_icon);
        int markSize = (int) (47 * s);
        lp = new RelativeLayout.LayoutParams(markSize,markSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadDoneIcon.setLayoutParams(lp);
        downloadLayout.addView(downloadDoneIcon);
        
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (126 * s));
        // The title margins equal the left and right slot widths, so the text never runs under
        // either slot.
        lp.leftMargin = leftWidth;
        lp.rightMargin = rightWidth;
        layout.setLayoutParams(lp);
        addView(layout);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33.6f * s);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine();
        titleView.setEllipsize(TruncateAt.END);
        layout.addView(titleView);   
        
        dividerView = new View(context);
        dividerView.setBackgroundColor(0xffcccccc);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // Placed one pixel above the bottom of the 126*s row, e.g. a top margin of 125 at s = 1.
        lp.topMargin = (int) (126 * s - 1);
        dividerView.setLayoutParams(lp);
        addView(dividerView);
        // Initial choice for the left slot. setPlayState and bind later switch these according to
        // play state and edit mode.
        if (showIndex) {
            iconView.setVisibility(GONE);
        } else {
            numberView.setVisibility(GONE);
        }
	}
    
    /**
     * Called on each attach. The player-state receiver is created once and re-registered, while
     * the retriever receiver is recreated every time. onDetachedFromWindow unregisters both.
     */
    private void registerReceivers() {
        if (this.playerStateReceiver == null) {
            this.playerStateReceiver = new PlayerStateReceiver(new PlayerStateListener(this));
        }
        this.playerStateReceiver.register(getContext());
        retrieverReceiver=new TingRetrieverReceiver(new ItemRetrieverListener(this));
        retrieverReceiver.register(getContext());
    }
    

    /**
     * While playing, the play indicator replaces the number or icon. When not playing, showIndex
     * decides which of the two returns. It is called from bind and from both receivers' listeners.
     */
    final void setPlayState(final boolean playing) {
        if (playing) {
            this.numberView.setVisibility(GONE);
            this.iconView.setVisibility(GONE);
            this.playingIcon.setVisibility(VISIBLE);
        } else {
            if (this.showIndex) {
                this.numberView.setVisibility(VISIBLE);
            } else {
                this.iconView.setVisibility(VISIBLE);
            }
            this.playingIcon.setVisibility(GONE);
        }
    }
    
    /**
     * All three right-slot views start hidden, so the slot stays empty in edit mode. Otherwise, a
     * task that exists and passes isAudioDownloaded is drawn from the task's own state; failing
     * that, the item's priority decides the look.
     */
    public void refreshDownloadState() {
		this.downloadIcon.setVisibility(View.GONE);
		this.downloadStatusView.setVisibility(View.GONE);
		this.downloadDoneIcon.setVisibility(View.GONE);
		if (this.selectionController == null || !this.selectionController.isEditMode()) {
			DownloadTask task=AppManager.getInstanceFor(this.getContext()).getDownloadManager().findTask(audioItem.getCode());
			if(task!=null&&downloadManager.isAudioDownloaded(audioItem.getCode(),audioItem.getType())){
				onStateChanged(audioItem.getCode(),task.getState());
				return;
			}
			// Priority -1 shows the bare download icon. 0 and 2 render as state 4 (pause text). 1
			// renders as state 0 and also asks the download manager to resume, so every refresh of
			// such a row repeats that request. 3 renders as state 6, 4 shows the done mark, and
			// any other value leaves the slot empty. onStateChanged draws only when
			// isAudioDownloaded holds for the item.
			switch (audioItem.getPriority()) {
			case -1:
				downloadIcon.setVisibility(View.VISIBLE);
				if (true)
					return;
			case 0:
			case 2:
				onStateChanged(audioItem.getCode(),4);
				if (true)
					return;
			case 1:
				onStateChanged(audioItem.getCode(),0);
				AppManager.getInstanceFor(this.getContext()).getDownloadManager().sendResume(this.audioItem.getCode());
				if (true)
					return;
			case 3:
				onStateChanged(audioItem.getCode(), 6 /* STATUS_FAILED */);
				if (true)
					return;
			case 4:
				this.downloadStatusView.setText("已完成");
				this.downloadIcon.setVisibility(View.GONE);
				this.downloadStatusView.setVisibility(View.GONE);
				this.downloadDoneIcon.setVisibility(View.VISIBLE);
				if (true)
					return;
			default:
				return;
			}
		}
	}
    
    public void bind(AudioItem item,boolean showIndex,boolean showDivider,boolean showDownloadInfo){
    	// A null item hides the row and leaves the previous audioItem in place.
    	if(item==null){
			 setVisibility(GONE);
		}else{
			// Category 80 gets one type icon and every other category gets the other. The icon is
			// set even when showIndex keeps it hidden.
			if(ResourceTypeHelper.getCategory(item.getType())==80){
    			iconView.setBackgroundResource(R.drawable.park_audio_list_icon_tingting);
    		}else{
    			iconView.setBackgroundResource(R.drawable.park_audio_list_icon_erge);
    		}
			// The left slot, the download views and the selection box are shown first and the done
			// mark hidden, so a reused row drops its old state. The branches below then hide
			// whatever this state does not use.
			playingIcon.setVisibility(VISIBLE);
			if(this.showIndex){
				numberView.setVisibility(VISIBLE);
			}else{
				iconView.setVisibility(VISIBLE);
			}
			downloadLayout.setVisibility(VISIBLE);
			downloadIcon.setVisibility(VISIBLE);
			downloadStatusView.setVisibility(VISIBLE);
			selectView.setVisibility(VISIBLE);
			downloadDoneIcon.setVisibility(GONE);
			
			audioItem=item;
			titleView.setText(item.getAltCode());
			if(showDivider){
				dividerView.setVisibility(VISIBLE);
			}else{
				dividerView.setVisibility(GONE);
			}
			// The number text is set even while hidden, so a later visibility switch shows the
			// correct index.
			numberView.setText(String.valueOf(item.getSortOrder()));
			// Edit mode empties the right slot and the left slot, except for the selection box,
			// whose selected state comes from the controller for this item's code.
			if(this.selectionController!=null&& selectionController.isEditMode()){
				numberView.setVisibility(GONE);
				iconView.setVisibility(GONE);
				playingIcon.setVisibility(GONE);
				downloadLayout.setVisibility(GONE);
				downloadStatusView.setVisibility(GONE);
				selectView.setVisibility(VISIBLE);
				selectView.setSelected(selectionController.isSelected(item.getCode()));
			}else{
				selectView.setVisibility(GONE);
				PlayerManager player=PlayerManager.getInstance();
				// The row counts as playing only if the player exists, its current album code and
				// current audio code both equal the item's, and the sort orders match. Any null
				// along the way means not playing, so the same audio code under another album
				// stays not playing.
				setPlayState(player!=null&&player.getCurrentAlbum()!=null&&item.getAlbumCode()!=null
						&&item.getAlbumCode().equals(player.getCurrentAlbum().getCode())&&item.getCode()!=null
						&& player.getCurrentAudio()!=null&&item.getCode().equals(player.getCurrentAudio().getCode())
						&& item.getSortOrder()==(player.getCurrentAudio().getSortOrder()));
				refreshDownloadState();
			}
			
			
			
		}
    }
    
    @Override
    public void bind(Resource resource,int position, boolean showDeleteIcon) {
    	AudioItem item=null;
		try{
			// A Resource that is not an AudioItem makes the cast throw. The trace is printed, and
			// bind then receives null, which hides the row.
			item=(AudioItem) resource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bind(item,true,true,true);
	}
    
    /**
     * Same as bind(Resource, int, boolean), but passes showNum through to bind.
     */
    public void bindItemWithFlags(Resource resource,boolean showNum,int position, boolean showDeleteIcon){
    	AudioItem item=null;
		try{
			item=(AudioItem) resource;
		} catch (Exception e) {
			e.printStackTrace();
		}
		bind(item,showNum,true,true);
    }
    

    @Override
    public void onStateChanged(final String id, final int state) {
        // The row is drawn only outside edit mode, for the bound item's code, and only when
        // isAudioDownloaded holds for that code and the item's type.
        if (this.selectionController == null || !this.selectionController.isEditMode()) {
            if (id != null && this.audioItem != null && id.equals(this.audioItem.getCode()) && 
            		this.downloadManager.isAudioDownloaded(id, this.audioItem.getType())) {
            	int progress=0;
            	DownloadTask task=AppManager.getInstanceFor(this.getContext()).getDownloadManager().findTask(this.audioItem.getCode());
            	// A task found by code overrides the passed state and supplies the progress;
            	// without a task, progress stays 0. Example: refreshDownloadState passes 4, but a
            	// task in state 3 makes this draw its percentage instead.
            	int status=state;
            	if(task!=null){
            		status=task.getState();
            		progress=task.getProgress();
            	}
                // The resolved status is stored on the item before anything is drawn.
                this.audioItem.setDownloadStatus(status);
                // States 0 and 1 share the waiting text; 6 and any unlisted value both show the
                // error text.
                switch (status) {
                    case 0:
                    case 1:
                        this.downloadStatusView.setText("请稍等···");
                        this.downloadStatusView.setVisibility(VISIBLE);
                        this.downloadIcon.setVisibility(GONE);
                        break;
                    case 2:
                        this.downloadStatusView.setText(R.string.connecting);
                        this.downloadStatusView.setVisibility(VISIBLE);
                        this.downloadIcon.setVisibility(GONE);
                        break;
                    case 3:
                        // State 3 goes through onProgress, which repeats the same checks and
                        // prints the percentage.
                        onProgress(id, progress);
                        break;
                    case 4:
                        this.downloadStatusView.setText(R.string.download_pause);
                        this.downloadStatusView.setVisibility(VISIBLE);
                        this.downloadIcon.setVisibility(GONE);
                        break;
                    case 5:
                        this.downloadStatusView.setText("已完成");
                        this.downloadIcon.setVisibility(GONE);
                        this.downloadStatusView.setVisibility(GONE);
                        this.downloadDoneIcon.setVisibility(VISIBLE);
                        break;

                    case 6 /* STATUS_FAILED*/:
                        this.downloadStatusView.setText(R.string.download_error);
                        this.downloadStatusView.setVisibility(VISIBLE);
                        this.downloadIcon.setVisibility(GONE);
                        break;
                    default:
                    	this.downloadStatusView.setText(R.string.download_error);
                    	this.downloadStatusView.setVisibility(VISIBLE);
                    	this.downloadIcon.setVisibility(GONE);
                    	break;
                }
               
            }
        }
    }

    @Override
    public void onQueueChanged() {
    }

    @Override
    public void onTaskRemoved(final String id) {
        if (this.selectionController == null || !this.selectionController.isEditMode()) {
            if (id != null && this.audioItem != null && id.equals(this.audioItem.getCode())) {
                // Status 7 is recorded on the item, then the row is redrawn from the start. Unlike
                // the other callbacks, this one does not consult isAudioDownloaded.
                this.audioItem.setDownloadStatus(7);
                refreshDownloadState();
            }
        }
    }

    @Override
    public void onProgress(final String id, final int progress) {
        if (this.selectionController == null || !this.selectionController.isEditMode()) {
            if (id != null && this.audioItem != null && id.equals(this.audioItem.getCode()) && this.downloadManager.isAudioDownloaded(id, this.audioItem.getType())) {
                // Example: progress 42 shows "42%". The value is printed as passed.
                this.downloadStatusView.setText(progress + "%");
                this.downloadStatusView.setVisibility(VISIBLE);
                this.downloadIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onTaskAdded(final String id) {
        if (this.selectionController == null || !this.selectionController.isEditMode()) {
            if (id != null && this.audioItem != null && id.equals(this.audioItem.getCode()) && this.downloadManager.isAudioDownloaded(id, this.audioItem.getType())) {
                // Same waiting text that onStateChanged uses for states 0 and 1.
                this.downloadStatusView.setText("请稍等···");
                this.downloadStatusView.setVisibility(VISIBLE);
                this.downloadIcon.setVisibility(GONE);
            }
        }
    }


    @Override
    public void onError(final String id, int error) {
        if(this.selectionController == null || !this.selectionController.isEditMode()) {
            if(id != null && this.audioItem != null && id.equals(this.audioItem.getCode()) && this.downloadManager.isAudioDownloaded(id, this.audioItem.getType())) {
                // Only the status text is changed and shown here; the download icon's visibility
                // stays as it was.
                this.downloadStatusView.setText(R.string.download_error);
                this.downloadStatusView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public int getResType() {
        // Returns the bound item's own type, or 80 before any item is bound.
        if (this.audioItem != null) {
            return this.audioItem.getType();
        }
        return 80;
    }
    
    @Override
    protected void onAttachedToWindow() {
        // Receivers are registered before the superclass attach runs.
        registerReceivers();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on the receivers created in onAttachedToWindow, which Android calls before any
        // detach.
        this.playerStateReceiver.unregister(getContext());
        retrieverReceiver.unregister(getContext());
        super.onDetachedFromWindow();
    }
    
	
}
