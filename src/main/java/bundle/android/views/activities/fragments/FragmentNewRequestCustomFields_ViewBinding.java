/*
 * Binds FragmentNewRequestCustomFields' mCustomFieldsLayout field to the LinearLayout with the
 * matching id. unbind nulls that field and the stored target, so it can succeed only once.
 */
package bundle.android.views.activities.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class FragmentNewRequestCustomFields_ViewBinding implements Unbinder {
  private FragmentNewRequestCustomFields target;

  @UiThread
  public FragmentNewRequestCustomFields_ViewBinding(FragmentNewRequestCustomFields target,
      View source) {
    this.target = target;

    // The lookup fails if the id is absent or the view is not a LinearLayout.
    target.mCustomFieldsLayout = Utils.findRequiredViewAsType(source, R.id.mCustomFieldsLayout, "field 'mCustomFieldsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewRequestCustomFields target = this.target;
    // A second unbind finds no target and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomFieldsLayout = null;
  }
}
