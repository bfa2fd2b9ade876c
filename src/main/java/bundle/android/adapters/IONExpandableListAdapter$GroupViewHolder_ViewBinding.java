/*
 * Fills the four views of a category group row into GroupViewHolder and releases them on unbind().
 * Each view is looked up by id in the inflated row and cast to its field type, and unbind() nulls
 * the fields and the target so it can run only once.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.views.elements.extendedviews.IONCategoryChipView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publicstuff.pueblo_west_metro_co.R;

public class IONExpandableListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private IONExpandableListAdapter.GroupViewHolder target;

  public IONExpandableListAdapter$GroupViewHolder_ViewBinding(IONExpandableListAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.groupIndicator = Utils.findRequiredViewAsType(source, R.id.group_indicator, "field 'groupIndicator'", ImageView.class);
    target.categoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'categoryTitle'", TextView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'selectAll'", TextView.class);
    // The subscribe field needs the custom chip view type, because the adapter calls setSubscribed
    // on it.
    target.subscribe = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribe'", IONCategoryChipView.class);
  }

  @Override
  public final void unbind() {
    IONExpandableListAdapter.GroupViewHolder target = this.target;
    // The target is read and nulled before the fields, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupIndicator = null;
    target.categoryTitle = null;
    target.selectAll = null;
    target.subscribe = null;
  }
}
