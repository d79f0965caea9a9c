/*
 * Feeds a list of poetry texts drawn in a font from the app's assets. While the network is up, the
 * texts come from the TextPoetryObject list; while it is down, they come from the saved category's
 * row of Constant.offlineTextpoetryCategories. The network check is repeated in every adapter
 * call, so rows can switch source between calls. Each row's copy button puts that row's text on
 * the clipboard, read from the same source the row was drawn from.
 */
package com.calbetra.love.poetry.photo.editor.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetra.love.poetry.photo.editor.R;
import com.calbetra.love.poetry.photo.editor.TabView.PreferenceData;
import com.calbetra.love.poetry.photo.editor.constant.Constant;
import com.calbetra.love.poetry.photo.editor.model.TextPoetryObject;

import java.util.ArrayList;

public class ListviewJSONModelAdapter extends BaseAdapter {
    /**
     * Created once per adapter and applied to each row's text view on every bind.
     */
    private final Typeface externalFont;
    private LayoutInflater mLayoutInflate;
    public Context context;
    private ArrayList<TextPoetryObject> poetryObjects;


    public ListviewJSONModelAdapter(Context context, ArrayList<TextPoetryObject> poetryObjects) {
        this.context = context;
        this.poetryObjects = poetryObjects;
        mLayoutInflate = LayoutInflater.from(context);
        externalFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Jameel Noori Nastaleeq_0.ttf");
    }


    @Override
    public int getCount() {
        // Nested ternary: online gives the list size, or 0 for a null list, while offline gives
        // the length of the row at PreferenceData.getCategoryPos.
        return isOnline() ? poetryObjects != null ? poetryObjects.size() : 0 : Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)].length;
    }

    @Override
    public Object getItem(int position) {
        // Online, this returns the TextPoetryObject, or null past the end of the list. Offline, it
        // returns the String at position, and throws past the end of the row.
        return isOnline() ? poetryObjects != null && poetryObjects.size() > position ? poetryObjects.get(position) : null : Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)][position];
    }

    @Override
    public long getItemId(int position) {
        // Online rows use the object's id, or 0L past the end of the list, while offline rows use
        // the position.
        return isOnline() ? poetryObjects != null && poetryObjects.size() > position ? poetryObjects.get(position).getId() : 0L : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Check if the view already exists
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflate.inflate(R.layout.poetry_gridview_adapter, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.imageViewCopyPoetry = (ImageView) convertView.findViewById(R.id.ivCopyPoetry);
            viewHolder.tvPoetry = (TextView) convertView.findViewById(R.id.tvPoetry);


            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Rebound on every call so a recycled row copies its current position. The network is
        // checked again at click time, and the offline branch copies only positions inside the
        // row.
        viewHolder.imageViewCopyPoetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    TextPoetryObject poetryObject = (TextPoetryObject) getItem(position);
                    if (poetryObject != null) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The label "poetry" names the clip, and only the poem's text is copied.
                        ClipData clip = ClipData.newPlainText("poetry", poetryObject.getTextPoetry());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Text Copied to Clipboard", Toast.LENGTH_LONG).show();
                    }
                } else if (position < Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)].length) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("poetry", Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)][position]);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Text Copied to Clipboard", Toast.LENGTH_LONG).show();

                }

            }
        });
        viewHolder.tvPoetry.setTypeface(externalFont);

        // Online rows whose object is null keep the text the recycled view already showed.
        if (isOnline()) {
            TextPoetryObject poetryObject = (TextPoetryObject) getItem(position);
            if (poetryObject != null) {
                viewHolder.tvPoetry.setText(poetryObject.getTextPoetry());
            }
        } else if (position < Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)].length) {
            // The list may still count the online poetry for a moment after the network drops;
            // rows past the offline texts are left as they are.
            viewHolder.tvPoetry.setText(Constant.offlineTextpoetryCategories[PreferenceData.getCategoryPos(context)][position]);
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
        public ImageView imageViewCopyPoetry;
        public TextView tvPoetry;
    }
}
