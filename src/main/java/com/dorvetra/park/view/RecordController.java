/*
 * Adds a record button and an animated recording indicator to the reading screen, and records
 * microphone audio for each page with MediaRecorder. Tapping the button pauses playback and
 * requests a recording. The request resets and configures the recorder, builds a per-page output
 * path, checks free storage, and asks through RecordDialog before overwriting an existing file.
 * The button's tag, "record" or "stop", tells onClick which action a tap triggers, and the
 * recording flag keeps stopRecording from acting twice. Recorder errors and info events go through
 * showMessage, which stops any recording and shows a warning dialog.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.park.ui.RecordDialog;
import com.dorvetra.park.ui.RecordWarningDialog;
import com.dorvetra.player.AppContext;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppUtil;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.util.AudioPlayer;

import java.io.File;
import java.io.IOException;

public class RecordController implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, View.OnClickListener
{
	private RecordWarningDialog messageDialog = null;
	private RecordDialog overwriteDialog = null;
	private boolean recording = false;

	private Context context;
	private MediaRecorder recorder;
	private ImageView recordIndicator;
	private AppContext page;
	private AnimationDrawable indicatorAnim;
	private ScreenLayout readingLayout;
	private String outputPath;
	private String fileBaseName;
	private Button recordButton;
	
	public RecordController(Context context,ViewGroup contentView)
	{
		this.context = context;
		// The context must be a ReadingAct; its layout width positions both controls.
		readingLayout = ((ReadingAct)context).getViewUtils();
		
		try
		{
			recorder = new MediaRecorder();
			recorder.setOnErrorListener(this);
			recorder.setOnInfoListener(this);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			// A null recorder marks recording as unsupported; each entry point checks it and shows
			// the fallback message.
			recorder = null;
		}

		recordButton = new Button(context);
		recordButton.setTag("record");
		recordButton.setBackgroundResource(R.drawable.recordstart_selector);
		// A 110-pixel square at the top right; with width 1280 it spans x 1170 to 1280.
		recordButton.layout((readingLayout.getLayoutWidth()-110 ), 0, (readingLayout.getLayoutWidth() ), 110);
		recordButton.setVisibility(View.INVISIBLE);
		contentView.addView(recordButton);
		recordButton.setOnClickListener(this);

		recordIndicator = new ImageView(context);
		// The indicator sits left of the button; with width 1280 it spans x 1097 to 1165 and y 41
		// to 69.
		recordIndicator.layout(readingLayout.getLayoutWidth()-183,
				41, readingLayout.getLayoutWidth()-115, 69);
		recordIndicator.setVisibility(View.INVISIBLE);
		recordIndicator.setBackgroundResource(R.drawable.frame_record_animation);
		indicatorAnim = (AnimationDrawable)recordIndicator.getBackground();
		contentView.addView(recordIndicator);

		// contentView must also implement AppContext, which supplies the current page and playback
		// control.
		page = (AppContext)contentView;
	}

	private void showMessage(int messageId)
	{
		// Stopping first means a warning raised mid-recording also ends the recording.
		stopRecording();
		
		// Created on first use and reused afterwards.
		if(messageDialog == null)
			messageDialog = new RecordWarningDialog(context, R.style.dialog);
		// Positive ids select a resource text; -1, passed when no recorder exists, selects the
		// fixed text.
		if(messageId > 0)
			messageDialog.setWarningText(messageId);
		else
			messageDialog.setWarningText("\u5bf9\u4e0d\u8d77\uff0c\u6682\u4e0d\u652f\u6301\u5f55\u97f3\uff01");
		messageDialog.show();
	}

	private void startRecording()
	{
		if(recorder == null)
			showMessage(-1);
		else 
		{
			// The UI switches to recording before prepare, so a failure in prepare or start switches
			// it back.
			recording = true;
			recordIndicator.setVisibility(View.VISIBLE);
			indicatorAnim.start();
			
			recordButton.setTag("stop");
			recordButton.setBackgroundResource(R.drawable.recordpause_selector);

			try 
			{
				// The output file is set after resetRecorder has configured source, format and
				// encoder, and prepare must come before start, as MediaRecorder requires.
				recorder.setOutputFile(outputPath);
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				cancelRecordingUi();
			} catch (IOException e) {
				e.printStackTrace();
				cancelRecordingUi();
			}
		}
	}

	private void cancelRecordingUi()
	{
		recording = false;
		indicatorAnim.stop();
		recordIndicator.setVisibility(View.INVISIBLE);
		recordButton.setBackgroundResource(R.drawable.recordstart_selector);
		recordButton.setTag("record");
		Toast.makeText(context, R.string.record_error, Toast.LENGTH_SHORT).show();
	}
	
	private void resetRecorder()
	{
		if(recorder == null)
			return;
		recording = false;
		// reset returns the recorder to its initial state; the source is then set before the
		// output format, and the encoder after it.
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Limits are 30 minutes (1,800,000 ms) and 10 MiB; reaching either raises an info event
		// handled by onInfo.
		recorder.setMaxDuration(30*60*1000);
		recorder.setMaxFileSize(10*1024*1024);
	}
	
	private void requestRecording()
	{
		if(recorder == null)
			showMessage(-1);
		else
		{
			resetRecorder();
			// Joins the record directory, base name, current page number and ".mp4", so each page
			// maps to one file; base "bookA" on page 3 gives "bookA3.mp4".
			outputPath = AppConfig.recordDir + fileBaseName + page.getCurrentPage() + ".mp4";
			// Less than 3 MiB (3,145,728 bytes) free refuses to record.
			if(AppUtil.getAvailableStorageBytes() < 3 * 1024 * 1024)
				showMessage(R.string.noSpace);
			else
				if(new File(outputPath).exists())
				{
					if(overwriteDialog == null)
						overwriteDialog = new RecordDialog(context, this);
					overwriteDialog.show();
				}
				else
					startRecording();
		}
	}
	
	public void bringControlsToFront()
	{
		recordButton.bringToFront();
		recordIndicator.bringToFront();
	}

	public void setFileBaseName(String fileName)
	{
		fileBaseName = fileName;
	}
	
	public void setRecordButtonVisible(boolean visible)
	{
		if( visible )
			recordButton.setVisibility(View.VISIBLE);
		else
			recordButton.setVisibility(View.INVISIBLE);
	}
	
	public void relayoutControls()
	{
		// Same coordinates as the constructor, recomputed from the current layout width.
		recordButton.layout((((ReadingAct)context).getViewUtils().getLayoutWidth()-110 ), 0, (((ReadingAct)context).getViewUtils().getLayoutWidth() ), 110);
		recordIndicator.layout(((ReadingAct)context).getViewUtils().getLayoutWidth()-183,
				41, ((ReadingAct)context).getViewUtils().getLayoutWidth()-115, 69);
		
		recordButton.postInvalidate();
		recordIndicator.postInvalidate();
		bringControlsToFront();
	}
	
	public void stopRecording()
	{
		// Returns without a toast when nothing is recording.
		if(recorder == null || !recording)
			return;

		// Cleared before stop so a second call, such as the one from showMessage, returns early.
		recording = false;		
		try
		{
			recorder.stop();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		indicatorAnim.stop();
		recordIndicator.setVisibility(View.INVISIBLE);

		recordButton.setBackgroundResource(R.drawable.recordstart_selector);
		recordButton.setTag("record");
		
		//保存了！
		Toast.makeText(context, R.string.record_save, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View view)
	{
		AudioPlayer.getInstance().playSound(0);

		// OK and cancel come from the overwrite dialog; any other view is the record button,
		// identified by its tag.
		if(view.getId() == R.id.btn_ok)
		{
			overwriteDialog.dismiss();
			startRecording();
		}
		else
			if(view.getId() == R.id.btn_cancel)
				overwriteDialog.dismiss();
			else
				if(view.getTag().equals("record"))
				{
					// Playback pauses before the request, even if the request then ends in a
					// warning.
					page.pausePlayback();
					requestRecording();
				}
				else
				if(view.getTag().equals("stop"))
				{
					stopRecording();
					page.resumePlayback();
				}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		// Every error code leads to the record_error warning.
		if(what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN)
			showMessage(R.string.record_error);
		else
			showMessage(R.string.record_error);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		// Max duration, max file size and any other info event all stop recording and show
		// record_error.
		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			showMessage(R.string.record_error);
		else
			if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
				showMessage(R.string.record_error);
			else
				showMessage(R.string.record_error);
	}
}
