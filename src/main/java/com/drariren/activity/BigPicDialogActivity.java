/*
 * Shows a full-size image from a local file whose path arrives in the "bitmap" intent extra.
 */
package com.drariren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drariren.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BigPicDialogActivity extends BaseActivity{
    @Bind(R.id.imageView_bigPic)
    ImageView imageViewBigPic;
    ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big__pic_dialog);
        // Must follow setContentView so the bound view already exists.
        ButterKnife.bind(this);
        // The loader is initialized here, before displayImage uses it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        Intent intent = getIntent();
        imageLoader.displayImage("file://" + (String) intent.getExtras().get("bitmap"), imageViewBigPic);
    }
}
