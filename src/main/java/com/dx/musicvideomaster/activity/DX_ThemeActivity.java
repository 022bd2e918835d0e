/*
 * Shows a row of bundled themes, copies the chosen theme's assets from the APK to external
 * storage, previews the copy in a looping VideoView, and on done sends the copied paths to
 * DX_PreviewActivity, after an interstitial when online. onCreate fills the three static VideoItem
 * lists from the asset folders, selects index 0, and hands the lists to ThemeAdapter. selectTheme
 * works out local paths and either uses existing copies or starts two AsyncTasks. Each task's
 * onPostExecute acts only while its path still equals the static localVideoPath or localThumbPath,
 * so the newest selection wins. musicPath stays null until the clip copy exists, and done refuses
 * to continue until then.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.adapters.ThemeAdapter;
import com.dx.musicvideomaster.utils.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_ThemeActivity extends Activity {

	/**
	 * Static index of the current theme, readable from other classes and sent as the "position"
	 * extra.
	 */
	public static int position;
	/**
	 * Local target paths of the latest selection; each copy task compares its output path with
	 * these to tell whether its result is still wanted.
	 */
	public static String localVideoPath,localThumbPath;

	public static boolean isFreshStart = true;

	VideoView videoView;
	/**
	 * videoPath holds the file being previewed (the "thumb_" copy) and musicPath the copied clip;
	 * they travel to DX_PreviewActivity as "videopath" and "musicpath".
	 */
	String videoPath,musicPath;
	ThemeAdapter adapter;
	ImageView backButton, doneButton;
	/**
	 * The isSelected argument of the last selectTheme call, sent as "flagbool".
	 */
	public static boolean flagBool;
	/**
	 * Entry i of each static list belongs to the same theme. Static state outlives an activity
	 * instance, which is why onCreate empties the lists before refilling them.
	 */
	public static ArrayList<VideoItem> videoThumbItems = new ArrayList<>();
	public static ArrayList<VideoItem> thumbItems = new ArrayList<>() ;
	public static ArrayList<VideoItem> videoItems = new ArrayList<>();
	String[] thumbPathParts,musicPathParts;
	MediaMetadataRetriever metadataRetriever=new MediaMetadataRetriever();

	/**
	 * With 1024-byte reads, a 5000-byte asset takes five reads of data (4 × 1024 + 904) before
	 * read returns -1.
	 */
	static final int BUFFER_SIZE = 1024;

	String[] videoAssets,thumbAssets,videoThumbAssets ;
	public RecyclerView recyclerView;

	private RelativeLayout adContainer;
	private boolean adInitialized = false;

	/**
	 * Fallback chain: a native banner first; if it errors, an AdMob banner added to adContainer;
	 * if that also fails, the call with both flags false does nothing. Any exception thrown while
	 * requesting hides the container.
	 */
	private void loadAds(boolean useFan, boolean useAdmob) {
		try {
			if (useFan) {
				AdLoader2.loadNativeBannerAd(this, adContainer, new NativeAdListener() {
					@Override
					public void onMediaDownloaded(Ad ad) {
					}

					@Override
					public void onError(Ad ad, AdError adError) {
						loadAds(false, true);
					}

					@Override
					public void onAdLoaded(Ad ad) {
					}

					@Override
					public void onAdClicked(Ad ad) {
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
			} else if (useAdmob) {
				adContainer.addView(AdLoader2.createBanner(this, new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						loadAds(false, false);
					}
				}));
			}
		} catch (Exception e) {
			adContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Each listed name gets its folder prefix because AssetManager.open needs the path from the
	 * asset root. The loop runs over the video folder's count and reads the same index from the
	 * other two arrays, so those folders must hold at least as many entries, and their i-th
	 * entries are treated as one theme. If listing throws, the arrays stay null, the loop throws,
	 * and onCreate's catch takes it.
	 */
	public void loadAssets(){

		try {
			videoAssets = getAssets().list("video");
			thumbAssets = getAssets().list("thumbs");
			videoThumbAssets = getAssets().list("videothumb");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i=0;i<videoAssets.length;i++){

			videoAssets[i] = "video/"+videoAssets[i];
			thumbAssets[i] = "thumbs/"+thumbAssets[i] ;
			videoThumbAssets[i] = "videothumb/" +videoThumbAssets[i];
			videoItems.add(new VideoItem(videoAssets[i],false));
			videoThumbItems.add(new VideoItem(videoThumbAssets[i],false));
			thumbItems.add(new VideoItem(thumbAssets[i],false));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pal_activity_theme);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Left from an earlier instance, these static entries would otherwise stay in front of the
		// new ones that loadAssets appends.
		videoItems.clear();
		thumbItems.clear();
		videoThumbItems.clear() ;
		musicPathParts = null ;
		thumbPathParts = null ;
		isFreshStart = true;
		recyclerView         = findViewById(R.id.rcv_view_image1);
		backButton           = findViewById(R.id.img_back);
		doneButton           = findViewById(R.id.img_done);
		videoView            = findViewById(R.id.videoview);

		// App folder on external storage; selectTheme creates its hidden subfolder beneath it.
		File rootFile = new File(Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.app_name));
		rootFile.mkdirs();

		try {
			loadAssets();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preselects the first theme with isSelected false, so its copy and preview start before
		// any tap; this needs at least one entry in each asset folder.
		selectTheme(0, videoItems.get(0).getPath(), videoThumbItems.get(0).getPath(), false);

		// One horizontal span gives a single scrolling row of themes.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1,GridLayoutManager.HORIZONTAL,false) ;

		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		// The adapter gets references to the same static lists, not copies.
		adapter = new ThemeAdapter(this,videoItems,videoThumbItems,thumbItems);
		recyclerView.setAdapter(adapter);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pausing first keeps the preview still while an ad covers the screen and while
				// the next screen opens.
				videoView.pause();
				// Every branch ends in the same step: if musicPath is set, open DX_PreviewActivity
				// with the clip path, preview path, position and flag, otherwise ask for a new
				// selection. Online with a loaded Facebook interstitial, that step runs when the
				// ad is dismissed or errors; otherwise it runs when the AdMob interstitial closes
				// or fails to load.
				if(AdLoader2.isNetworkAvailable())
				{
					if(AdLoader2.facebookInterstitial.isAdLoaded()){
						AdLoader2.showFacebookInterstitial(new InterstitialAdListener() {
							@Override
							public void onInterstitialDismissed(Ad ad)
							{
								if(musicPath != null){
									Intent i = new Intent(DX_ThemeActivity.this, DX_PreviewActivity.class);
									i.putExtra("musicpath", musicPath);
									i.putExtra("videopath", videoPath);
									i.putExtra("position", position);
									i.putExtra("flagbool",flagBool);
									startActivity(i);
								}else{
									Toast.makeText(getApplicationContext(), "Please again select effect", Toast.LENGTH_SHORT).show();
								}


							}

							@Override
							public void onError(Ad ad, AdError adError)
							{
								if(musicPath != null){
									Intent i = new Intent(DX_ThemeActivity.this, DX_PreviewActivity.class);
									i.putExtra("musicpath", musicPath);
									i.putExtra("videopath", videoPath);
									i.putExtra("position", position);
									i.putExtra("flagbool",flagBool);
									startActivity(i);
								}else{
									Toast.makeText(getApplicationContext(), "Please again select effect", Toast.LENGTH_SHORT).show();
								}


							}

							@Override
							public void onAdLoaded(Ad ad)
							{

							}

							@Override
							public void onAdClicked(Ad ad)
							{

							}

							@Override
							public void onLoggingImpression(Ad ad)
							{

							}

							@Override
							public void onInterstitialDisplayed(Ad ad)
							{

							}
						});
					}

					else{
						AdLoader2.showAdMobInterstitial(new AdListener() {
							@Override
							public void onAdClosed() {
								if(musicPath != null){
									Intent i = new Intent(DX_ThemeActivity.this, DX_PreviewActivity.class);
									i.putExtra("musicpath", musicPath);
									i.putExtra("videopath", videoPath);
									i.putExtra("position", position);
									i.putExtra("flagbool",flagBool);
									startActivity(i);
								}else{
									Toast.makeText(getApplicationContext(), "Please again select effect", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onAdFailedToLoad(int error) {
								if(musicPath != null){
									Intent i = new Intent(DX_ThemeActivity.this, DX_PreviewActivity.class);
									i.putExtra("musicpath", musicPath);
									i.putExtra("videopath", videoPath);
									i.putExtra("position", position);
									i.putExtra("flagbool",flagBool);
									startActivity(i);
								}else{
									Toast.makeText(getApplicationContext(), "Please again select effect", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
				else{
					// Offline, the ad step is skipped and the move happens at once.
					if(musicPath != null){
						Intent i = new Intent(DX_ThemeActivity.this, DX_PreviewActivity.class);
						i.putExtra("musicpath", musicPath);
						i.putExtra("videopath", videoPath);
						i.putExtra("position", position);
						i.putExtra("flagbool",flagBool);
						startActivity(i);
					}else{
						Toast.makeText(getApplicationContext(), "Please again select effect", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		backButton.setOnClickListener(new ThemeBackListener());
		// Assigned before loadAds, which is its first user.
		adContainer = findViewById(R.id.adView);
		if(AdLoader2.isNetworkAvailable())
		{
			loadAds(true, false);
		}
	}

	/**
	 * Writes the static position through this; selectTheme and MusicCopyTask call it once the clip
	 * copy exists.
	 */
	public void setMusicPath(int position, String path) {
		musicPath = path;
		this.position = position;
	}

	/**
	 * Maps asset paths to local copies by file name. For example, url "video/a.mp4" gives
	 * ".../<app_name>/.downloadvideo1/a.mp4", and thumbUrl "videothumb/a.mp4" gives
	 * ".../thumb_a.mp4". Only the clip's copy is checked for existence; when it is present, the
	 * "thumb_" file is played without a check. Until then musicPath is null, so done asks to select again.
	 */
	public void selectTheme(int position, String url,String thumbUrl, boolean isSelected){

		flagBool = isSelected;
		// Cleared at once so done is refused until this selection's clip file is ready.
		musicPath = null;
		musicPathParts = url.split("/") ;
		thumbPathParts = thumbUrl.split("/") ;
		this.position = position;
		File root = new File(Environment.getExternalStorageDirectory()
				+ File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
		root.mkdirs();

		localVideoPath = null ;
		localThumbPath = null ;
		localVideoPath = root.getAbsolutePath() + File.separator + musicPathParts[musicPathParts.length -1] ;
		localThumbPath = root.getAbsolutePath() + File.separator + "thumb_" + thumbPathParts[thumbPathParts.length -1];

		File f = new File(localVideoPath);
		if(f.exists()){
			setMusicPath(this.position,localVideoPath);
			playVideoDelayed(this.position,localThumbPath);
		}else{
			// The clip task sets musicPath and the preview task starts playback, each only if its
			// path is still the current one.
			new MusicCopyTask().execute(url,localVideoPath);
			new VideoCopyTask().execute(thumbUrl,localThumbPath);
		}

	}

	/**
	 * Copies an asset to a local file, then starts the preview from that file if its theme is
	 * still the selected one. A failed copy is deleted.
	 */
	@SuppressLint("StaticFieldLeak")
	class VideoCopyTask extends AsyncTask<String,Void,Boolean> {

		/**
		 * Shared between doInBackground and onPostExecute; outPath is set only once the output
		 * file has been opened.
		 */
		OutputStream myOutput = null;
		String outPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			File f = new File(outPath);
			// Comparing with the static localThumbPath drops results of superseded selections: if
			// theme 2 is picked while theme 1 is copying, theme 1's path no longer matches and it
			// is not played.
			if(f.exists() && outPath.equals(localThumbPath)){
				// position is the activity's static field as it stands when the copy finishes.
				playVideoDelayed(position,outPath);
			}
		}

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				final InputStream myInput =  getAssets().open(param[0]);
				myOutput  =  new FileOutputStream(param[1]);
				outPath = param[1] ;
				copyStream(myInput, myOutput);

				myInput.close();
				myOutput.flush();
				myOutput.close();
				myOutput = null;
			} catch(Exception e) {
				// Removing the partial file makes onPostExecute's exists check skip playback.
				new File(param[1]).delete();
				e.printStackTrace(); }
			// Returns true even after a failure; onPostExecute judges by the file, not the result.
			return true;
		}
	}

	/**
	 * Copies the clip asset to a local file and records it as musicPath once the file exists, if
	 * its theme is still the selected one. A failed copy is deleted.
	 */
	class MusicCopyTask extends AsyncTask<String,Void,Boolean> {

		OutputStream myOutput = null;
		String outPath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			File f = new File(outPath);
			// Same staleness check, against localVideoPath; only a finished copy for the current
			// theme lets done proceed.
			if(f.exists() && outPath.equals(localVideoPath)){
				setMusicPath(position,outPath);
			}
		}

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				final InputStream myInput =  getAssets().open(param[0]);
				myOutput  =  new FileOutputStream(param[1]);
				outPath = param[1] ;
				copyStream(myInput, myOutput);

				myInput.close();
				myOutput.flush();
				myOutput.close();
				myOutput = null;
			} catch(Exception e) {
			// Deleting matters because selectTheme treats an existing clip file as a finished copy
			// and skips copying.
			new File(param[1]).delete();
			return false; }
			return true;
		}
	}

	/**
	 * Copies until read returns -1; the caller flushes and closes both streams.
	 */
	public void copyStream(InputStream input, OutputStream output) throws IOException {

		int read;
		byte[] buffer = new byte[BUFFER_SIZE];
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}

	}

	/**
	 * The runnable reads the videoPath field a second later, not this call's url, so if two calls
	 * land within that second both runs play the later path; each run still passes its own
	 * position.
	 */
	public void playVideoDelayed(final int position, String url){
		this.videoPath = url ;
		this.position = position ;
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				playVideo(position, videoPath);
			}
		}, 1000);

	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// super.onBackPressed already finishes this activity; the main screen is started
		// explicitly before finish is called again.
		startActivity(new Intent(this, DX_MainActivity.class));
		finish();
	}
	public void playVideo(int position, String url){
		try {
			// The retriever gets the same URI before playback starts; an exception from either
			// step is printed, and the listeners below are attached anyway.
			metadataRetriever.setDataSource(getApplication(), Uri.parse(url));
			videoView.setVideoURI(Uri.parse(url));

			videoView.setBackgroundResource(R.drawable.theme);
			videoView.start();
		}catch (Exception e){
			e.printStackTrace();
		}

		videoView.setOnPreparedListener(new VideoPreparedListener());
		videoView.setOnErrorListener(new VideoErrorListener());
		videoView.setOnCompletionListener(new VideoLoopListener());
	}
	class VideoErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Toast.makeText(getApplicationContext(), "Video Player Supporting issue.",
					Toast.LENGTH_SHORT).show();
			// Returning true marks the error as handled, so the completion listener is not called
			// and the loop does not restart.
			return true;
		}
	}

	/**
	 * When player is prepared, seek to position 100.
	 * */
	class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
		@Override
		public void onPrepared(MediaPlayer mp) {
			// seekTo takes milliseconds, so playback begins 100 ms in.
			videoView.seekTo(100);

		}
	}

	/**
	 * to seek video to 100 position on completion for infinite loop.
	 * */

	class VideoLoopListener implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Restarting at 100 ms, as the prepared listener does, means the loop never shows the
			// first 100 ms.
			videoView.seekTo(100);
			videoView.start();

		}
	}

	/**
	 * back button, handled like the back key.
	 * */

	class ThemeBackListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Releases the retriever; any exception is ignored so super.onDestroy still runs.
			metadataRetriever.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
