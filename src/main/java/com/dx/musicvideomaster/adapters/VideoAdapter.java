/*
 * Lists saved video files as a grid of thumbnails, each with share and delete buttons, from a list
 * of file paths. Sizes come from the display measured once in the constructor. Tapping a row opens
 * DX_SaveVideoActivity with the path under the key videopath. Share sends the file through the
 * system chooser. Delete removes the file, tells the media store, and drops the row from the same
 * list object the adapter was given. The currentFile field is shared by all rows and rewritten on
 * every bind and button tap, so it only refers to the file last touched.
 */
package com.dx.musicvideomaster.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dx.musicvideomaster.activity.DX_SaveVideoActivity;

import java.io.File;
import java.util.ArrayList;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class VideoAdapter extends RecyclerView.Adapter {

    Context context;
    WindowManager windowManager ;
    Display display ;
    DisplayMetrics metrics;
    int itemWidth;
    int itemHeight ;
    ArrayList<String> videoPaths = new ArrayList<>();
    File currentFile;

    @SuppressLint("WrongConstant")
    public VideoAdapter(Context context, ArrayList<String> videoPaths){
        this.context = context;
        this.videoPaths = videoPaths;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Half the width, and half the height less 160 px: a 1080 x 1920 display gives 540 x 800
        // px items.
        itemWidth = metrics.widthPixels/2;
        itemHeight = (metrics.heightPixels / 2)  - 160;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        ImageView thumbnail;
        ImageView shareButton, deleteButton;
        ImageView playView, playThumb;


        public VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_imagethumb);
            thumbnail = itemView.findViewById(R.id.ivVideoThumb);
            shareButton = itemView.findViewById(R.id.ivBtnshare);
            deleteButton = itemView.findViewById(R.id.ivBtnDelete);
            playView = itemView.findViewById(R.id.play_view);
            playThumb = itemView.findViewById(R.id.imageViewPlayThumb);
            resizeViews();
        }

        public void resizeViews(){
            // Share and delete buttons are 75 px on a 1080 x 1920 reference, scaled per axis with
            // integer division, so 720 x 1280 gives 50 x 50 px. The play icon below uses the same
            // rule with 125 px.
            RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(75*context.getResources().getDisplayMetrics().widthPixels/1080, 75*context.getResources().getDisplayMetrics().heightPixels/1920);
            shareParams.setMargins(0, 0 , 5, 0);
            shareParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            shareButton.setLayoutParams(shareParams);
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(75*context.getResources().getDisplayMetrics().widthPixels/1080, 75*context.getResources().getDisplayMetrics().heightPixels/1920);
            deleteParams.setMargins(5, 0 , 0, 0);
            deleteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            deleteButton.setLayoutParams(deleteParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(125 * context.getResources().getDisplayMetrics().widthPixels / 1080, 125 * context.getResources().getDisplayMetrics().heightPixels / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            playView.setLayoutParams(params);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createVideoViewHolder(parent, viewType);
    }

    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoViewHolder)holder, position);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int viewType){
        VideoViewHolder vh = new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pal_card_view_image, viewGroup, false));
        return vh;
    }

    /**
     * The thumbnail, play overlay and container all get the same centered item size, so the
     * overlay sits on top of the thumbnail at the same size.
     */
    public void bindItem(VideoViewHolder holder, final int position){
        currentFile = new File(videoPaths.get(position));
        Uri uriPath=Uri.parse("file://"+videoPaths.get(position));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.thumbnail.setLayoutParams(params);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.playThumb.setLayoutParams(playParams);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.container.setLayoutParams(containerParams);
        // Glide loads the thumbnail image directly from the video's file path.
        Glide.with( context ).load( videoPaths.get(position) ).error( Color.BLUE ).into( holder.thumbnail );

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DX_SaveVideoActivity.class);
                intent.putExtra("videopath", videoPaths.get(position));
                context.startActivity(intent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                Intent shareIntent = new Intent( Intent.ACTION_SEND );
                // Rebuilds the file from the path at tap time and checks that it exists, so a file
                // removed outside the app shows a toast instead of being shared.
                currentFile = new File(videoPaths.get(position));
                if (currentFile.exists()){
                    Log.e("Share Video FIle", "Exists");
                    Uri uriFile;
                    // From Android 6.0 the file is shared through a FileProvider content URI, and
                    // the authority packageName + ".provider" must match a provider the app
                    // declares. Older versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uriFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",currentFile );
                    } else {
                        uriFile = Uri.fromFile(currentFile);
                    }


                    shareIntent.setType( "video/mp4" );
                    shareIntent.putExtra( Intent.EXTRA_STREAM, uriFile);


                    // The text extra adds the app name and its Play Store link to the shared
                    // message.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + context.getPackageName());

                    context.startActivity( Intent.createChooser( shareIntent, "Share video using" ) );
                }
                else {
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentFile = new File(videoPaths.get(position));
                currentFile.delete();
                // On KitKat and later, a scan of the deleted path lets the media store drop it.
                // Older versions rescan the whole external storage through a mounted broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(currentFile));
                    context.sendBroadcast(intent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                }

                // Removing the path and then calling notifyItemRangeChanged from the same index
                // rebinds the rows after it. Their click handlers hold the position captured at
                // bind time, so the rebind gives them their new indices. For example, deleting
                // index 1 of five leaves four paths, and rows 1 to 3 are rebound.
                videoPaths.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, videoPaths.size());
            }
        });

    }

}
