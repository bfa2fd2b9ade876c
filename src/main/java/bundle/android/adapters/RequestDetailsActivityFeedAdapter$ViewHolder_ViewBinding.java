/*
 * Binds the six views of a request-details activity-feed row into
 * RequestDetailsActivityFeedAdapter.ViewHolder and releases them in unbind. Five of the lookups
 * also check the view's class. The stroke is fetched as a plain View, so any view type with that
 * id satisfies it. Any id missing from the row makes the constructor throw.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class RequestDetailsActivityFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what the guard in unbind tests.
   */
  private RequestDetailsActivityFeedAdapter.ViewHolder target;

  public RequestDetailsActivityFeedAdapter$ViewHolder_ViewBinding(
      RequestDetailsActivityFeedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.commentImage, "field 'mCommentImage'", ImageView.class);
    target.mStroke = Utils.findRequiredView(source, R.id.stroke, "field 'mStroke'");
  }

  @Override
  public void unbind() {
    RequestDetailsActivityFeedAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mUserName = null;
    target.mDate = null;
    target.mComment = null;
    target.mCommentImage = null;
    target.mStroke = null;
  }
}
