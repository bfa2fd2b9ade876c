/*
 * Loads two things at start, the client's interest categories and the user's current interest ids,
 * each answered by its own EventBus event. The list is built only when both have arrived, in
 * either order. Groups share interest view models, and saving sends the selected state of every
 * one of them, then closes the screen on success or offers a retry. The interests map filled by
 * showInterests is the state that saveInterests reads.
 */
package bundle.android.views.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import bundle.android.adapters.IONExpandableListAdapter;
import bundle.android.model.ion.IONCategoryVM;
import bundle.android.model.ion.IONInterestVM;
import bundle.android.network.mobileapi.models.events.ClientIONViewEvent;
import bundle.android.network.mobileapi.models.events.UserIONSaveEvent;
import bundle.android.network.mobileapi.models.events.UserIONViewEvent;
import bundle.android.network.mobileapi.models.ion.ClientIONView;
import bundle.android.network.mobileapi.models.ion.IONCategory;
import bundle.android.network.mobileapi.models.ion.IONInterest;
import bundle.android.network.mobileapi.models.ion.UserIONView;
import bundle.android.network.mobileapi.services.IONService;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomProgressDialog;
import bundle.android.views.elements.extendedviews.IONListHeader;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The interests screen. It loads the city's interest categories and the user's chosen interests,
 * shows them as groups of chips under an ALL group, and saves every interest's state from the
 * Save item. A successful save also ends the interests set-up prompt.
 */
public class IONActivity extends BaseActivity {

    private ExpandableListView listView;
    /**
     * Reused for loading and then for saving; each showing replaces the reference, and every
     * handler dismisses whichever dialog it holds.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Set only by a successful category event; it is one of the two conditions showInterests waits
     * for.
     */
    private ClientIONView clientIONView;
    /**
     * Stays null when the user's choices could not be loaded; the list then starts with nothing
     * chosen.
     */
    private UserIONView userIONView;
    /**
     * Set by the user event whether or not it succeeded, so a failed load of the user's choices
     * does not block the list.
     */
    private boolean userIONViewLoaded = false;
    /**
     * Every interest once, by id, whichever categories it sits under. Null until the list is shown.
     */
    private Map<Integer, IONInterestVM> interests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ExpandableListView(this);
        // The adapter draws its own group indicator.
        listView.setGroupIndicator(null);
        setContentView(listView);

        getSupportActionBar().setTitle(getString(R.string.interests));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The header is added before the adapter is set, which older platform versions require.
        listView.addHeaderView(new IONListHeader(this, null, R.drawable.drawer_notifications,
                app.getCityName(), getString(R.string.interests)));

        // Both answers arrive as events. The list is shown once both are in.
        progressDialog = new CustomProgressDialog(this, getString(R.string.loadingDialog));
        progressDialog.show();
        IONService.getClientIONView(this, app.getClientId());
        IONService.getUserIONView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.savemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                saveInterests();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Puts the interests set-up aside for now and dismisses the given dialog when there is one.
     * Nothing is stored, so the set-up prompt is offered again until ION_CONFIGURED is stored (by
     * "Never" or by a saved choice).
     */
    public static void dismissSetup(Activity activity, DialogInterface dialog) {
        // Accepts a null dialog, in which case nothing happens.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClientIONViewEvent event) {
        // Events that arrive after finish() are ignored, so no UI is touched on a closing screen.
        if (!isFinishing()) {
            // A successful event without a model is handled as a failure.
            if (event.isSuccessful() && event.getModel() != null) {
                clientIONView = event.getModel();
                // Still returns early if the user's choices have not arrived yet.
                showInterests();
            } else {
                // Without the city's categories there is nothing to show.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserIONViewEvent event) {
        if (!isFinishing()) {
            userIONViewLoaded = true;
            // On failure userIONView stays as it was; showInterests treats a null view as having
            // no chosen ids.
            if (event.isSuccessful()) {
                userIONView = event.getModel();
            }
            showInterests();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserIONSaveEvent event) {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (event.isSuccessful()) {
                // The interests are set up, so the set-up prompt is not offered again.
                app.appStorage.putBoolean("ION_CONFIGURED", true);
                Toast.makeText(this, getString(R.string.settingsSaved), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // On failure the screen stays open with its choices, and the retry runs
                // saveInterests again with the current selections.
                AppUtils.showRetryDialog(this, null, new Runnable() {
                    @Override
                    public void run() {
                        saveInterests();
                    }
                }, null);
            }
        }
    }

    /**
     * Builds the groups once both the categories and the user's choices have arrived. The ALL
     * group comes first and holds every interest. An interest under several categories is one
     * shared item, so choosing it under one shows it chosen under all.
     */
    private void showInterests() {
        // Whichever of the two events arrives second builds the list; each call rebuilds the
        // groups and the interests map from scratch.
        if (clientIONView == null || !userIONViewLoaded) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // With no user view every interest starts unselected.
        List<Integer> chosenIds = userIONView != null ? userIONView.getInterestIds() : new ArrayList<Integer>();
        interests = new LinkedHashMap<>();
        List<IONCategoryVM> categories = new ArrayList<>();

        // The ALL group has id 0 and no title or description, and starts expanded.
        IONCategoryVM allCategory = new IONCategoryVM(0, null, null);
        allCategory.setShouldExpand(true);
        categories.add(allCategory);

        if (clientIONView.getCategories() != null) {
            for (IONCategory category : clientIONView.getCategories()) {
                IONCategoryVM categoryVM = new IONCategoryVM(category.getId(), category.getTitle(), category.getDescription());
                if (category.getInterests() != null) {
                    for (IONInterest interest : category.getInterests()) {
                        // The interest is looked up by id first, so one listed under three
                        // categories becomes a single view model, added to ALL once and to each of
                        // the three categories.
                        IONInterestVM interestVM = interests.get(interest.getId());
                        if (interestVM == null) {
                            interestVM = new IONInterestVM(interest.getId(), interest.getName());
                            // The selected state is set only the first time an interest is seen,
                            // from the user's saved ids.
                            interestVM.setSelected(chosenIds.contains(interest.getId()));
                            interests.put(interest.getId(), interestVM);
                            allCategory.addChild(interestVM);
                        }
                        categoryVM.addChild(interestVM);
                    }
                }
                // Categories with no interests are still added, as empty groups.
                categories.add(categoryVM);
            }
        }

        // The adapter works on the same view model objects that saveInterests later reads, so
        // selections made in the list are what gets saved.
        listView.setAdapter(new IONExpandableListAdapter(this, categories));
    }

    /**
     * Sends every shown interest with its chosen state, so unchosen ones are cleared on the
     * server. Does nothing before the list is shown.
     */
    private void saveInterests() {
        if (interests == null || isFinishing()) {
            return;
        }
        // Built from the id map, so a shared interest is sent once, e.g. {4: true, 7: false}.
        Map<Integer, Boolean> interestMap = new HashMap<>();
        for (IONInterestVM interest : interests.values()) {
            interestMap.put(interest.getId(), interest.isSelected());
        }

        // The save event dismisses this dialog when the answer arrives.
        progressDialog = new CustomProgressDialog(this, getString(R.string.savingSettings));
        progressDialog.show();
        // The answer comes back as UserIONSaveEvent.
        IONService.patchUserIONSave(this, interestMap);
    }
}
