package bundle.android.views.activity.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import bundle.android.utils.FileTypeUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.publicstuff.pueblo_west_metro_co.R;

public class RequestDetailsFullScreenImgActivity extends BaseActivity {
  public static final String IMG_URL_KEY = "IMG_URL_KEY";
  public static final String IMG_MIME_KEY = "IMG_MIME_KEY";

  @BindView(R.id.fullScreenImg) ImageView mFullScreenImg;

  private String imageUrl;
  private String imageMimeType;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_request_details_full_screen_img);
    ButterKnife.bind(this);

    // action bar setup
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    getSupportActionBar()
        .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));

    Bundle bundle = getIntent().getExtras();
    // Without IMG_URL_KEY nothing loads, and Save does nothing because imageUrl stays null. The
    // MIME type is optional and may stay null.
    if (bundle != null && bundle.containsKey(IMG_URL_KEY)) {
      this.imageUrl = bundle.getString(IMG_URL_KEY);
      if (bundle.containsKey(IMG_MIME_KEY)) {
        imageMimeType = bundle.getString(IMG_MIME_KEY);
      }
      Glide.with(this).load(imageUrl).into(mFullScreenImg);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.savemenu, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:

        String url = this.imageUrl;
        if (!TextUtils.isEmpty(url)) {
          // Strips a size prefix after any slash to download the full file, e.g.
          // ".../medium_photo.jpg" becomes ".../photo.jpg". Every match is replaced.
          String medLargeRegex = "/(small_|medium_|large_)";
          String origUrl = url.replaceAll(medLargeRegex, "/");
          if (!TextUtils.isEmpty(origUrl)) {
            FileTypeUtils.downloadFile(this, origUrl, imageMimeType);
          }
        }

        // The Save item is reported as handled even when there is no URL.
        return true;

      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }
}
