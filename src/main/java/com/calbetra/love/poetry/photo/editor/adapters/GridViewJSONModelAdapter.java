/*
 * Feeds a grid of background images whose source depends on the network state, checked on each
 * call. When online, items are ImageObject entries loaded by URL with Glide, and each cell shows a
 * download button. When offline, items are drawables from the row of
 * Constant.offlineBackgroundCategories picked by the category position saved in PreferenceData.
 * Because the check is repeated in getCount, getItem and getView, the source can change between
 * calls. The download button runs the inner AsyncTask, which builds a MyFile off the main thread
 * and then queues it with the system DownloadManager.
 */
package com.calbetra.love.poetry.photo.editor.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calbetra.love.poetry.photo.editor.MenuClass;
import com.calbetra.love.poetry.photo.editor.R;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.download.FileBuilder;
import com.calbetra.love.poetry.photo.editor.download.FileDirector;
import com.calbetra.love.poetry.photo.editor.download.GeneralFileBuilder;
import com.calbetra.love.poetry.photo.editor.download.MyFile;
import com.calbetra.love.poetry.photo.editor.model.ImageObject;

import java.util.ArrayList;

public class GridViewJSONModelAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflate;

    private Context context;
    private ArrayList<ImageObject> imageObjects;
    private int mItemHeight;
    private ViewGroup.LayoutParams mImageViewLayoutParams;
    /**
     * Id returned by the latest enqueue call. It is static, so all adapters share it, and each
     * download overwrites it.
     */
    public static long mDownloadReference;
    /**
     * Static and set only in onPostExecute, so it stays null until the first download is queued.
     */
    public static DownloadManager dm;


    public GridViewJSONModelAdapter(Context context, ArrayList<ImageObject> imageObjects) {
        this.context = context;
        this.imageObjects = imageObjects;
        mLayoutInflate = LayoutInflater.from(context);
        // Each cell's image height is MenuClass.screenHeight as read here, so later changes to
        // that value do not reach this adapter.
        mItemHeight = MenuClass.screenHeight;
    }


    @Override
    public int getCount() {
        // Online, this counts the list, or gives 0 for a null list. Offline, it counts the saved
        // category's row, so a row of 12 drawables gives 12 cells.
        if (isOnline()) {
            return imageObjects != null ? imageObjects.size() : 0;
        } else {
            int categoryPos = PreferenceData.getCategoryPos(context);
            return Constant.offlineBackgroundCategories[categoryPos].length;
        }
    }

    @Override
    public Object getItem(int position) {
        if (isOnline()) {
            // Returns null when position is past the end of the list, which the callers check for
            // before use.
            return imageObjects != null && imageObjects.size() > position ? imageObjects.get(position) : null;
        } else {
            int categoryPos = PreferenceData.getCategoryPos(context);
            // Returns the drawable id at position in the row, and throws past the row's end.
            return Constant.offlineBackgroundCategories[categoryPos][position];
        }
    }

    @Override
    public long getItemId(int position) {
        // Online items use their own id, or 0 past the end of the list, while offline items use
        // the position.
        if (isOnline()) {
            return imageObjects != null && imageObjects.size() > position ? imageObjects.get(position).getId() : 0;
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Check if the view already exists
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflate.inflate(R.layout.grid_item_layout, parent, false);
            // Built for each newly inflated cell: full width and height mItemHeight.
            mImageViewLayoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            viewHolder.ivdownloadBG = (ImageView) convertView.findViewById(R.id.downloadBG);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.imageView.setLayoutParams(mImageViewLayoutParams);
            if (viewHolder.imageView.getLayoutParams().height != mItemHeight) {
                viewHolder.imageView.setLayoutParams(mImageViewLayoutParams);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled cell follows the network state too.
        if (isOnline()) {
            viewHolder.ivdownloadBG.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivdownloadBG.setVisibility(View.GONE);
        }
        // Bound on every call so recycled views download the current item
        viewHolder.ivdownloadBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at click time, because getItem returns an
                // ImageObject only while online. An empty URL starts no download.
                if (isOnline()) {
                    ImageObject imageObject = (ImageObject) getItem(position);
                    if (imageObject != null && !imageObject.getImageUrl().isEmpty()) {
                        new Download().execute(imageObject.getImageUrl());

                    }
                }
            }
        });
        if (isOnline()) {
            ImageObject imageObject = (ImageObject) getItem(position);
            if (imageObject != null) {
                // Glide shows the loading drawable until the image arrives, and the error drawable
                // if loading fails.
                Glide.with(context).load(imageObject.getImageUrl())
                        .centerCrop()
                        .crossFade()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error)
                        .into(viewHolder.imageView);
            }
        } else if (position < Constant.offlineBackgroundCategories[PreferenceData.getCategoryPos(context)].length) {
            // The grid may still count the online list for a moment after the network drops;
            // positions past the offline backgrounds are left as they are.
            viewHolder.imageView.setImageResource(Constant.offlineBackgroundCategories[PreferenceData.getCategoryPos(context)][position]);
        }

        return convertView;
    }


    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private class ViewHolder {
        public ImageView imageView;
        public ImageView ivdownloadBG;
    }

    /**
     * Builds the file in doInBackground, then queues it in onPostExecute, which runs on the main
     * thread with the MyFile that doInBackground returned.
     */
    private class Download extends AsyncTask<String, Void, MyFile> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected MyFile doInBackground(String... params) {

            String url = params[0];
            Log.d("URL", url);
            Log.d("URL", "General FIle");
            // The director is constructed with the builder before the built MyFile is read from
            // it.
            FileBuilder file = new GeneralFileBuilder(url);
            new FileDirector(file);
            MyFile myFile = file.getFile();

            return myFile;

        }

        @Override
        protected void onPostExecute(MyFile s) {
            Toast.makeText(context, "Downloading File...please wait", Toast.LENGTH_SHORT).show();
            dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(s.getUrl()));
            request.setDescription("File is Downloading by " + context.getResources().getString(R.string.app_name));
            // Android 11 and later take only a standard directory here, so the folder is PoetryEditor
            // inside Pictures.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "PoetryEditor/" + s.getName());
            // Lets the media scanner index the saved file once the download completes.
            request.allowScanningByMediaScanner();
            // start the download
            mDownloadReference = dm.enqueue(request);
            super.onPostExecute(s);
        }
    }
}
