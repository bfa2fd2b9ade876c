/*
 * Drives an expandable list in which each category group has exactly one child row, and that row
 * shows the category's interests as chips. A normal group row shows a title, an expand indicator
 * and a subscribe chip, while the category with id 0 shows only a select-all text. Clicking the
 * subscribe view or a chip changes selection flags on the category and interest models. It then
 * calls notifyUpdate() on every cached chip adapter, followed by notifyDataSetChanged(), so rows
 * redraw from those models. Chip adapters are kept in a map keyed by group position, so a group's
 * chip list is filled from its children only on the first display of that position.
 */
package bundle.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import bundle.android.PublicStuffApplication;
import bundle.android.model.ion.IONCategoryVM;
import bundle.android.model.ion.IONInterestVM;
import bundle.android.model.ion.IONItemVM;
import bundle.android.views.elements.extendedviews.IONCategoryChipView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;
import com.plumillonforge.android.chipview.OnChipClickListener;
import com.publicstuff.pueblo_west_metro_co.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IONExpandableListAdapter is an adapter that handles data for an ExpandableListView of categories and their interests.
 * State changes are applied to the views through notifyDataSetChanged().
 */
public final class IONExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private PublicStuffApplication application;
    /**
     * Group position is a direct index into this list, so getGroupCount, getGroup and both view
     * methods depend on its order.
     */
    public List<IONCategoryVM> categories;
    /**
     * Holds one chip adapter per group position. It is reused across row recycling, so chips keep
     * the same interest objects between binds.
     */
    private Map<Integer, InterestChipAdapter> chipAdapters;

    /**
     * Parent must be ExpandableListView.
     *
     * @param context    The context
     * @param categories The {@link List} of {@link IONCategoryVM}s used in the List.
     */
    public IONExpandableListAdapter(Context context, List<IONCategoryVM> categories) {
        this.context = context;
        // Assumes the application context is a PublicStuffApplication, which is needed for the
        // theme colour.
        this.application = (PublicStuffApplication) context.getApplicationContext();
        this.categories = categories;
        this.chipAdapters = new HashMap<>();
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group, including the id-0 group, has a single child that holds all of its interest
        // chips, however many there are.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only child 0 exists, and it returns the category's whole children list; any other
        // position yields null.
        if (childPosition == 0) {
            return categories.get(groupPosition).getChildren();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and they are reported as stable, so the list treats the row at
        // a given position as the same item across data changes.
        return true;
    }

    /**
     * Configures the GroupViewHolder according to whether or not it is the ALL group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the root layout parameters in the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.ion_list_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final IONCategoryVM category = categories.get(groupPosition);

        final View subscribeView;

        // Determine if ALL category
        final boolean isAllCategory = isAllCategory(category.getId());
        if (!isAllCategory) {

            holder.categoryTitle.setVisibility(View.VISIBLE);
            holder.categoryTitle.setText(category.getTitle());
            holder.categoryTitle.setTextColor(Color.parseColor(application.getThemeColor()));

            holder.groupIndicator.setVisibility(View.VISIBLE);
            // The indicator image is picked from the expanded flag passed in on this bind.
            holder.groupIndicator.setImageResource(isExpanded ? R.drawable.expand_24dp : R.drawable.collapse_24dp);

            // Whichever view is chosen here receives the click listener below: the subscribe chip
            // for a normal category, or the select-all text for id 0.
            subscribeView = holder.subscribe;
            holder.subscribe.setVisibility(View.VISIBLE);
            holder.selectAll.setVisibility(View.GONE);

            // Update state
            holder.subscribe.setSubscribed(category.isSelected());
        } else {
            // INVISIBLE rather than GONE, so the row keeps its space and alignment while showing
            // only select-all.
            holder.categoryTitle.setVisibility(View.INVISIBLE);
            holder.groupIndicator.setVisibility(View.INVISIBLE);

            subscribeView = holder.selectAll;
            holder.subscribe.setVisibility(View.GONE);
            holder.selectAll.setVisibility(View.VISIBLE);
        }

        // if expand all
        if (category.shouldExpand()) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            // A normal category's flag is cleared, so it is forced open only once. The id-0
            // category keeps its flag and is re-expanded on every bind.
            if (!isAllCategory) {
                category.setShouldExpand(false);
            }
            // Treats the row as expanded on this pass even if the caller passed false, so the
            // subscribe view is shown right away.
            isExpanded = true;
        }

        if (isExpanded) {
            subscribeView.setVisibility(View.VISIBLE);
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Subscribing selects and deactivates every interest. Unsubscribing leaves the
                    // selected flags as they are and reactivates only interests whose
                    // isAParentSelected() is false. For example, an interest also covered by
                    // another selected category stays deactivated.
                    if (!isAllCategory(category.getId())) {
                        // toggle category subscription
                        category.setSelected(!category.isSelected());

                        // for each sub category interest
                        if (category.isSelected()) {
                            for (IONItemVM item : category.getChildren()) {
                                item.getInterest().setSelected(true);
                                item.getInterest().setDeactivated(true);
                            }
                        } else {
                            for (IONItemVM item : category.getChildren()) {
                                if (!item.getInterest().isAParentSelected()) {
                                    item.getInterest().setDeactivated(false);
                                }
                            }
                        }

                        // Only the chip view has subscribed state; the id-0 branch never reaches
                        // this.
                        if (subscribeView instanceof IONCategoryChipView) {
                            ((IONCategoryChipView) subscribeView).setSubscribed(category.isSelected());
                        }

                    } else {
                        // Select all
                        for (IONItemVM item : category.getChildren()) {
                            // Select-all only sets flags to true, never clears them, and does not
                            // deactivate anything.
                            item.getInterest().setSelected(true);
                        }
                    }

                    // notifyUpdate() runs on every cached chip adapter, not only this group's,
                    // before notifyDataSetChanged() rebinds the rows.
                    for (InterestChipAdapter adapter : chipAdapters.values()) {
                        adapter.notifyUpdate();
                    }

                    // Rebinding reapplies visibility, indicators and click listeners from the
                    // updated models.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Hide the view but keep its space
            subscribeView.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }

    /**
     * The all category is recognised only by id 0, both here and in the click handlers.
     */
    public static boolean isAllCategory(int categoryId) {
        return categoryId == 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ion_list_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final IONCategoryVM category = categories.get(groupPosition);

        // Configure the category description if needed
        if (!isAllCategory(category.getId())) {
            if (!TextUtils.isEmpty(category.getDescription())) {
                holder.categoryDescription.setVisibility(View.VISIBLE);
                holder.categoryDescription.setText(category.getDescription());
            } else {
                holder.categoryDescription.setVisibility(View.GONE);
            }
            // The divider and description appear only for normal categories; id 0 shows chips
            // alone.
            holder.childDivider.setVisibility(View.VISIBLE);
        } else {
            holder.categoryDescription.setVisibility(View.GONE);
            holder.childDivider.setVisibility(View.GONE);
        }

        // Grab the adapter if it exists. Otherwise, construct it and save it.
        final InterestChipAdapter adapter;
        // The cache is keyed by position, not by category id, so it stays correct only while each
        // position keeps the same category.
        if (chipAdapters.containsKey(groupPosition)) {
            adapter = chipAdapters.get(groupPosition);
        } else {
            adapter = new InterestChipAdapter(context);
            List<IONItemVM> children = category.getChildren();
            // Build the chip list
            for (IONItemVM item : children) {
                final IONInterestVM interest = item.getInterest();
                // Adds the model object itself, so toggling its selected flag is what the chip
                // shows after notifyUpdate().
                adapter.add(interest);
            }
            chipAdapters.put(groupPosition, adapter);
        }

        holder.chipView.setAdapter(adapter);
        // Chips toggle individually for the id-0 category always, and for other categories only
        // while the category is not subscribed.
        if (!category.isSelected() || isAllCategory(category.getId())) {
            holder.chipView.setOnChipClickListener(new OnChipClickListener() {
                @Override
                public void onChipClick(Chip chip) {
                    // The cast relies on the adapter holding only IONInterestVM chips, as added
                    // above.
                    IONInterestVM model = (IONInterestVM) chip;
                    model.setSelected(!model.isSelected());
                    // Any single toggle clears the category's subscribed flag, so group rows
                    // redraw as unsubscribed.
                    category.setSelected(false);

                    // Once we handle the click, we can notify the data change for all views
                    for (InterestChipAdapter adapter : chipAdapters.values()) {
                        adapter.notifyUpdate();
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Clearing the listener stops a recycled chip view from keeping one set for another
            // group.
            holder.chipView.setOnChipClickListener(null);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows themselves are not selectable; all interaction goes through the click listeners.
        return false;
    }

    static class GroupViewHolder {
        @BindView(R.id.group_indicator)
        ImageView groupIndicator;
        @BindView(R.id.category_title)
        TextView categoryTitle;
        @BindView(R.id.select_all)
        TextView selectAll;
        @BindView(R.id.subscribe)
        IONCategoryChipView subscribe;

        /**
         * Fills the annotated fields from the view; each id must exist in ion_list_group.
         */
        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ChildViewHolder {

        @BindView(R.id.category_description)
        TextView categoryDescription;

        @BindView(R.id.chip_view)
        ChipView chipView;

        @BindView(R.id.child_divider)
        View childDivider;

        /**
         * Fills the annotated fields from the view; each id must exist in ion_list_child.
         */
        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
