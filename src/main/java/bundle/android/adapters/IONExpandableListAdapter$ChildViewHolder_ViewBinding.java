/*
 * Fills the three views of an interest-chip child row into ChildViewHolder and clears them on
 * unbind(). The constructor resolves each id in the row, and unbind() nulls the fields and the
 * target so a second call throws.
 */
package bundle.android.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.plumillonforge.android.chipview.ChipView;
import com.publicstuff.pueblo_west_metro_co.R;

public class IONExpandableListAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private IONExpandableListAdapter.ChildViewHolder target;

  public IONExpandableListAdapter$ChildViewHolder_ViewBinding(IONExpandableListAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    target.categoryDescription = Utils.findRequiredViewAsType(source, R.id.category_description, "field 'categoryDescription'", TextView.class);
    target.chipView = Utils.findRequiredViewAsType(source, R.id.chip_view, "field 'chipView'", ChipView.class);
    // The divider is looked up without a type cast, because the holder field is a plain View.
    target.childDivider = Utils.findRequiredView(source, R.id.child_divider, "field 'childDivider'");
  }

  @Override
  public final void unbind() {
    IONExpandableListAdapter.ChildViewHolder target = this.target;
    // A cleared binding cannot be reused; a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryDescription = null;
    target.chipView = null;
    target.childDivider = null;
  }
}
