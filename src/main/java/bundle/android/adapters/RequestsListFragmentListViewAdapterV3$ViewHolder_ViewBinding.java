/*
 * Connects the nine views of one request list row to the fields of its ViewHolder and later
 * releases them. The constructor looks up each view by id inside the row's source view and stores
 * it in the matching holder field. unbind clears the target first and then every field, so a
 * second call fails.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class RequestsListFragmentListViewAdapterV3$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private RequestsListFragmentListViewAdapterV3.ViewHolder target;

  public RequestsListFragmentListViewAdapterV3$ViewHolder_ViewBinding(RequestsListFragmentListViewAdapterV3.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted name appears in the exception thrown when the id is not found or the view is not
    // the expected type.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.textAddress, "field 'mTextAddress'", TextView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'mTextStatus'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mImageThumbs = Utils.findRequiredViewAsType(source, R.id.imageThumbs, "field 'mImageThumbs'", ImageView.class);
    target.mTextNumThumbs = Utils.findRequiredViewAsType(source, R.id.textNumThumbs, "field 'mTextNumThumbs'", TextView.class);
    target.mImageComments = Utils.findRequiredViewAsType(source, R.id.imageComments, "field 'mImageComments'", ImageView.class);
    target.mTextNumComments = Utils.findRequiredViewAsType(source, R.id.textNumComments, "field 'mTextNumComments'", TextView.class);
    target.mRequestImage = Utils.findRequiredViewAsType(source, R.id.requestImage, "field 'mRequestImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    RequestsListFragmentListViewAdapterV3.ViewHolder target = this.target;
    // A second unbind throws IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the holder's references to the row's views.
    target.mTextTitle = null;
    target.mTextAddress = null;
    target.mTextStatus = null;
    target.mTextTime = null;
    target.mImageThumbs = null;
    target.mTextNumThumbs = null;
    target.mImageComments = null;
    target.mTextNumComments = null;
    target.mRequestImage = null;
  }
}
