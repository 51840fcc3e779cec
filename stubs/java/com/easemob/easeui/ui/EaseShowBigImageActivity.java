// Stand-in for the EaseUI screen com.easemob.easeui.ui.EaseShowBigImageActivity, written from the app's calls:
// shows one image full size (extra "uri": a local file Uri, or "remotepath": a url or file path); a tap closes it.
package com.easemob.easeui.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrolio.mobile.R;

public class EaseShowBigImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_big_image);
        ImageView image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri uri = getIntent().getParcelableExtra("uri");
        String path = uri != null ? uri.getPath() : getIntent().getStringExtra("remotepath");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("/") || !ImageLoader.getInstance().isInited()) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            ImageLoader.getInstance().displayImage(path, image);
        }
    }
}
