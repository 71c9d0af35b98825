/*
 * Lists images as Glide thumbnails, each with a delete button. A ViewHolder kept in each row's tag
 * spares repeated view lookups when ListView recycles rows.
 */
package com.norriria.datacol.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norriria.datacol.R;
import com.norriria.datacol.controllers.ImageController;
import com.norriria.datacol.models.ImageModel;

import java.util.List;

/**
 * Shows one row per stored image. Delete removes the image from the images table and from the
 * list passed in, and the list redraws.
 */
public class ImageAdapter extends ArrayAdapter<ImageModel> {
    /**
     * Holds a row's image and delete views, found once at inflation and reused on every later bind
     * of that row.
     */
    private static class ViewHolder {
        private ImageView image;
        private Button delete;
    }

    private Context context;

    public ImageAdapter(Context context, List<ImageModel> images) {
        super(context, 0, images);

        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageModel image = getItem(position);
        final ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.image_list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.image = convertView.findViewById(R.id.gallery_image);
            viewHolder.delete = convertView.findViewById(R.id.gallery_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Glide loads the uri asynchronously and center-crops it into the row's view; a new load
        // into a recycled view replaces the request it had before.
        Glide.with(context).load(image.getUri()).centerCrop().into(viewHolder.image);

        // A new listener is set on every bind, so the button deletes the image the row shows now,
        // not the one a recycled row held before.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is removed by the image's id first; the in-memory list changes
                // only after that call returns.
                new ImageController().removeImage(context, image.getImageId());
                remove(image);
            }
        });

        return convertView;
    }
}
