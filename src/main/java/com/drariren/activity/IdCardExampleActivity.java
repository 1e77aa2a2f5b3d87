/*
 * Screen that only shows the static layout activity_example_photo after the base activity's init.
 */
package com.drariren.activity;

import android.os.Bundle;

import com.drariren.R;

/**
 * 拍照示例
 */
public class IdCardExampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_photo);
        init();
    }

}
