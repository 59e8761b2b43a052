/*
 * Plays a voice message when its view is clicked. It uses the local file if one exists, and
 * otherwise downloads the file in a background task and plays the result. Static fields shared by
 * all instances record whether a clip is playing, which listener owns it and which message it
 * belongs to. Starting a new clip therefore stops the old one, and clicking the clip that is
 * playing only stops it. While a clip plays, the image view shows an animation picked by fromWe,
 * and the still icon returns when playback stops or completes.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 播放声音的点击事件
 */
public class NewRecordPlayClickListener implements View.OnClickListener{
	/**
	 * Shared by every instance: set true in the prepared callback and false in stopPlayRecord.
	 */
	public static boolean isPlaying = false;

	public static NewRecordPlayClickListener currentPlayListener = null;
	/**
	 * Message of the current clip; startPlayRecord compares it to this listener's message by
	 * hashCode to decide whether a click should stop playback or switch clips.
	 */
	static HealthMsgDetailEntity currentMsg = null;
	ImageView iv_voice ;
	HealthMsgDetailEntity message;
	Context context;
	private AnimationDrawable anim = null;
	private boolean fromWe = false;
	
	public NewRecordPlayClickListener(Context context,  HealthMsgDetailEntity msg,ImageView voice,boolean fromWe){
		iv_voice = voice;
		message=msg;
		this.context=context;
		this.fromWe = fromWe;
		// Creating a listener makes it the current listener, and its message the current
		// message, only while no clip is playing.
		if(!isPlaying){
			currentMsg=msg;
			currentPlayListener = this;
		}
	}

	MediaPlayer mediaPlayer=null;
	public  void startPlayRecord(String filePath,boolean isSpeaker){
		// If a clip is playing, it is always stopped first. When it belongs to this listener's
		// message the call ends there, so a second click acts as stop; otherwise it goes on to
		// play this clip.
		if(isPlaying){
			currentPlayListener.stopPlayRecord();
			if(currentMsg != null && currentMsg.hashCode()==message.hashCode()){
				currentMsg=null;
				return;
			}
		}
		File file = new File(filePath);
		// A missing file ends the call silently. This includes the empty path that a failed
		// download passes in.
		if(!file.exists()){
			return;
		}
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Speaker playback uses normal mode on the ring stream; earpiece playback switches the
		// audio manager to in-call mode on the voice-call stream. The mode set here stays in
		// effect after playback.
		if(isSpeaker){
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		}
		else{
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			mediaPlayer.reset();
			FileInputStream fis = new FileInputStream(new File(filePath));
			mediaPlayer.setDataSource(fis.getFD());
			// prepare is synchronous, so it blocks the calling thread, which is the UI thread when
			// called from onClick or onPostExecute.
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					isPlaying=true;
					currentMsg=message;
					arg0.start();
					startRecordAnimation();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					//播放结束
					stopPlayRecord();						
				}
			});
			// Registering this listener as owner lets the next startPlayRecord call, from any
			// instance, stop this player.
			currentPlayListener=this;
		} catch (Exception e) {
			// Failures are only logged: no animation starts, and the shared playing state is left
			// as it was.
			Log.i("Player","播放错误:"+e.getMessage());
		}						
	}
	
	
	public void stopPlayRecord(){
		stopRecordAnimation();
		if(mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Cleared even when no player exists, so a failed start cannot keep later clicks in toggle
		// mode.
		isPlaying=false;
	}
	
	/**
	 * 开始播放动画
	 * 
	 */
	private void startRecordAnimation() {
		if(fromWe){
			iv_voice.setImageResource(R.anim.anim_chat_voice_left);
		}else{
			iv_voice.setImageResource(R.anim.anim_chat_voice_right);
		}
		// The cast relies on the animation resources set just above inflating to an
		// AnimationDrawable.
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();
	}

	/**
	 * 停止播放动画
	 */
	private void stopRecordAnimation() {
		if(fromWe){
			iv_voice.setImageResource(R.drawable.voice_left);
		}else{
			iv_voice.setImageResource(R.drawable.voice_right);
		}
		
		
		if (anim != null) {
			anim.stop();
		}
	}
	
	@Override
	public void onClick(View v) {
		// With fromWe the file is looked for at the message's own local path; otherwise at the
		// shared voice directory under the name from getFileName. Both fall back to downloading
		// the content URL.
		if(fromWe){
			String localPath = message.getLocalPath();
			File file = new File(localPath);
			if(file.exists()){
				startPlayRecord(localPath,true);
			}else{
				new CommonDownloadTask().execute(message.getContent(),
						getFileName(message.getContent()));
			}
		
		}else{
			String localPath=getDownLoadFilePath(message);
			File file = new File(localPath);
			if(file.exists()){
				startPlayRecord(localPath,true);
			}else{
				new CommonDownloadTask().execute(message.getContent(),
						getFileName(message.getContent()));
			}
		}
		
	}


	/**
	 * Returns the text after the last "/", so "a/b/c.amr" gives "c.amr". If splitting throws, for
	 * example on null content, the fixed default name is returned.
	 */
	public String getFileName(String content) {
		String name = "kangxun";
		try {
			String[] str = content.split("\\/");
			name = str[str.length - 1];
		} catch (Exception e) {

		}

		return name;
	}
	
	public String getDownLoadFilePath(HealthMsgDetailEntity msg) {
		File file = new File(Constant.KX_VOICE_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The directory is created on demand so the returned path can be written to.
		File sdcardTempFile = new File(file.getAbsolutePath() + File.separator + getFileName(msg.getContent()));
		return sdcardTempFile.getAbsolutePath();
	}
	
	/**
	 * Takes the URL and a file name; returns the saved file's absolute path, or an empty string on
	 * failure.
	 */
	class CommonDownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... strings) {
			String resultFilePath = "";
			InputStream input = null;
			OutputStream output = null;
			try {

				URL url = new URL(strings[0]);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				input = urlConn.getInputStream();
				File file = new File(Constant.KX_VOICE_DIR);
				if (!file.exists()) {
					file.mkdirs();
				}

				
				File fileItem = new File(Constant.KX_VOICE_DIR
						+ strings[1]);
				// A file already present is returned as-is without reading the response.
				if (fileItem.exists()) {
					return fileItem.getAbsolutePath();
				}
				fileItem.createNewFile();
				output = new FileOutputStream(fileItem);
				// The path is recorded only after the output stream opens, so an IOException
				// before that point returns an empty string and deletes nothing.
				resultFilePath = fileItem.getAbsolutePath();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is deleted so a later click downloads it again instead of
				// finding a broken copy.
				if (resultFilePath.length() > 0) {
					new File(resultFilePath).delete();
					resultFilePath = "";
				}
			} finally {
				try {
					if(output != null){
						output.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return resultFilePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			//下载结束之后就直接点击播放即可
			startPlayRecord(result, true);
			super.onPostExecute(result);
		}
	}


}
