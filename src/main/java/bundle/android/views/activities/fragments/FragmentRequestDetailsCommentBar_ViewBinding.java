/*
 * ButterKnife binder for the comment bar. The constructor looks up the thumbnail, text field and
 * post button in the inflated view and assigns them to the fragment, throwing if an id is missing
 * or has the wrong type. unbind nulls those fields and works only once; a second call throws
 * IllegalStateException.
 */
package bundle.android.views.activities.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentRequestDetailsCommentBar_ViewBinding
  implements Unbinder
{
  private FragmentRequestDetailsCommentBar target;
  
  public FragmentRequestDetailsCommentBar_ViewBinding(FragmentRequestDetailsCommentBar target, View view)
  {
    this.target = target;
    target.mThumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(view, R.id.text, "field 'mText'", EditText.class);
    target.mPostBtn = Utils.findRequiredViewAsType(view, R.id.postBtn, "field 'mPostBtn'", TextView.class);
  }
  
  @Override
  public final void unbind()
  {
    FragmentRequestDetailsCommentBar boundTarget = this.target;
    if (boundTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    boundTarget.mThumbnail = null;
    boundTarget.mText = null;
    boundTarget.mPostBtn = null;
  }
}
