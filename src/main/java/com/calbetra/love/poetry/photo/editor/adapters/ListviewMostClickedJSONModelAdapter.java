/*
 * Adapts a list of poetry objects to list rows, each row showing the poem text in a bundled
 * Nastaleeq font beside a copy icon. Rows are recycled: getView inflates a layout only when no old
 * row is passed in, and caches its child views in a ViewHolder stored as the row's tag. On every
 * bind it sets the font and text and re-attaches a click listener to the copy icon. That listener
 * copies the poem text to the system clipboard and shows a toast. getCount, getItem and getItemId
 * all treat a null list as empty, and getItem returns null past the end.
 */
package com.calbetra.love.poetry.photo.editor.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbetra.love.poetry.photo.editor.R;
import com.calbetra.love.poetry.photo.editor.model.TodaysPoetryOfTheDayObject;

import java.util.ArrayList;

public class ListviewMostClickedJSONModelAdapter extends BaseAdapter {

    public Context context;
    private LayoutInflater mLayoutInflate;
    private final Typeface externalFont;
    private ArrayList<TodaysPoetryOfTheDayObject> poetryObjects;

    public ListviewMostClickedJSONModelAdapter(Context c, ArrayList<TodaysPoetryOfTheDayObject> poetryObjects) {
        context = c;
        this.poetryObjects = poetryObjects;
        mLayoutInflate = LayoutInflater.from(context);
        // Loaded once here so that getView reuses the same Typeface instead of reading the asset
        // for every row.
        externalFont = Typeface.createFromAsset(c.getAssets(), "fonts/Jameel Noori Nastaleeq_0.ttf");
    }

    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return poetryObjects != null ? poetryObjects.size() : 0;
    }

    public Object getItem(int position) {
        // Positions at or past the end yield null, which getView and the click listener check for
        // before reading text.
        return (poetryObjects != null && poetryObjects.size() > position) ? poetryObjects.get(position) : null;
    }

    public long getItemId(int position) {
        // The row id is the poetry object's own id, or 0 when there is no list or the position is
        // past its end.
        return (poetryObjects != null && poetryObjects.size() > position) ? poetryObjects.get(position).getId() : 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // children are looked up once.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // attachToRoot is false because the list view adds the returned row itself.
            convertView = mLayoutInflate.inflate(R.layout.poetry_gridview_adapter, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.imageViewCopyPoetry = (ImageView) convertView.findViewById(R.id.ivCopyPoetry);
            viewHolder.tvPoetry = (TextView) convertView.findViewById(R.id.tvPoetry);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on each bind, so a recycled row copies the poem at its current
        // position rather than the one it was first built for.
        viewHolder.imageViewCopyPoetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched when the click happens, so it reflects the list contents at
                // that moment.
                TodaysPoetryOfTheDayObject poetryObject = (TodaysPoetryOfTheDayObject) getItem(position);
                if (poetryObject != null) {
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("poetry", poetryObject.getTextPoetry());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Text Copied to Clipboard", Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.tvPoetry.setTypeface(externalFont);

        final TodaysPoetryOfTheDayObject poetryObject = (TodaysPoetryOfTheDayObject) getItem(position);
        if (poetryObject != null) {
            viewHolder.tvPoetry.setText(poetryObject.getTextPoetry());
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        public ImageView imageView;
        public ImageView imageViewCopyPoetry;
        public TextView tvPoetry;

    }
}
