/*
 * Shows a grid of theme thumbnails read from app assets and reports taps to the hosting
 * DX_ThemeActivity. Item sizes come from the display size measured once in the constructor, and
 * each holder scales its play button to the screen. Tapping a thumbnail or its play button records
 * selectedPosition, rebinds every row so only that row shows the pause icon, and calls selectTheme
 * with the row's path, preview clip path and selection flag. The context passed in must be that
 * activity, since the tap handlers cast it.
 */
package com.dx.musicvideomaster.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dx.musicvideomaster.activity.DX_ThemeActivity;
import com.dx.musicvideomaster.utils.VideoItem;

import java.util.ArrayList;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/**
 * paths, previewClips and thumbnails are read at the same index. The item count comes from paths,
 * so the other two lists must be at least as long.
 */
public class ThemeAdapter extends RecyclerView.Adapter{

	Context context;
	WindowManager windowManager ;
	Display display ;
	DisplayMetrics metrics;
	int itemWidth;
	int itemHeight ;
	ArrayList<VideoItem> paths = new ArrayList<>();
    ArrayList<VideoItem> previewClips = new ArrayList<>();
    ArrayList<VideoItem> thumbnails = new ArrayList<>();
	/**
	 * Starts at 0, so the first row shows the pause icon before any tap.
	 */
	int selectedPosition = 0;

    @SuppressLint("WrongConstant")
	public ThemeAdapter(Context context, ArrayList<VideoItem> paths, ArrayList<VideoItem> previewClips, ArrayList<VideoItem> thumbnails){
		this.context = context;
		this.paths = paths;
        this.previewClips = previewClips;
        this.thumbnails = thumbnails;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// A third of the width less 30 px and a third of the height: on a 1080 x 1920 display each
		// item is 330 x 640 px.
		itemWidth = metrics.widthPixels/3 - 30;
		itemHeight = metrics.heightPixels/3;
	}
	
	public class ThemeViewHolder extends RecyclerView.ViewHolder{
		
		RelativeLayout container;
		ImageView thumbnail;
		ImageView playButton;
        ProgressBar progress;
		
		public ThemeViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.rl_imagethumb1);
			thumbnail = itemView.findViewById(R.id.ivVideoThumb1);
			playButton  = itemView.findViewById(R.id.play_view1);
            progress = itemView.findViewById(R.id.circularProgress);
			resizePlayView();
		}
		
		public void resizePlayView(){
			// Scales a 125 px button from a 1080 x 1920 reference, per axis with integer division:
			// a 720 x 1280 screen gives 125*720/1080 = 83 by 83 px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(125*context.getResources().getDisplayMetrics().widthPixels/1080, 125*context.getResources().getDisplayMetrics().heightPixels/1920);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			playButton.setLayoutParams(params);
		}
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return createThemeViewHolder(parent, viewType);
	}
	
	public int getItemCount() {
		
		return paths.size();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		bindItem((ThemeViewHolder)holder, position);
	}

	public ThemeViewHolder createThemeViewHolder(ViewGroup viewGroup, int viewType){
		ThemeViewHolder vh = new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pal_cardview_theme, viewGroup, false));
		return vh;
	}

	@SuppressLint("WrongConstant")
	public void bindItem(final ThemeViewHolder holder, final int position){
		try {
			holder.container.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.setMargins(3, 3, 3, 3);
			holder.thumbnail.setLayoutParams(params);
			String assetPath = thumbnails.get(position).getPath();

            holder.playButton.setVisibility(View.VISIBLE);

            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // Rebinding every row is what moves the pause icon from the old selection to
                    // the new one.
                    notifyDataSetChanged();
                    ((DX_ThemeActivity) context).selectTheme(position, paths.get(position).getPath(), previewClips.get(position).getPath(), paths.get(position).isSelected());

                }
            });
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    selectedPosition = position;
                    notifyDataSetChanged();
					((DX_ThemeActivity) context).selectTheme(position, paths.get(position).getPath(), previewClips.get(position).getPath(), paths.get(position).isSelected());
				}
			});

            // Tints the progress spinner with the circleborder color; SRC_IN keeps the drawable's
            // shape and replaces its color.
            holder.progress.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.circleborder), android.graphics.PorterDuff.Mode.SRC_IN);


			if (selectedPosition == position){

				holder.playButton.setImageResource(R.drawable.pause_bet);
				}
				else
				{
					holder.playButton.setImageResource(R.drawable.pay_bet);

			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	}
