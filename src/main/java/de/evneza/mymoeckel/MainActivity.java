/*
 * Runs the app's main screen and its navigation drawer. onCreate builds the account header before
 * the drawer, reopens the last selected item from the app-state bundle, registers for login
 * changes and sends the push token. A drawer click looks up the clicked identifier in
 * fragmentsById, then replaces the fragment, loads the matching backdrop and shows or hides the
 * tab strip. A header click switches the current credential, opens the login screen, or logs out.
 * A logout disables the credential and then makes the next remaining user active. The keys 0 to 7
 * in fragmentsById must stay equal to the identifiers passed to createDrawerItem, because every
 * lookup uses a drawer identifier.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.AppListener;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.fragments.AppointmentsFragment;
import de.evneza.mymoeckel.fragments.ContactFragment;
import de.evneza.mymoeckel.fragments.DevicePagerFragment;
import de.evneza.mymoeckel.fragments.AuralFragment;
import de.evneza.mymoeckel.fragments.LegalNoticeFragment;
import de.evneza.mymoeckel.fragments.HomeFragment;
import de.evneza.mymoeckel.fragments.ServiceFragment;
import de.evneza.mymoeckel.fragments.TabItem;
import de.evneza.mymoeckel.fragments.ToolbarFragment;
import de.evneza.mymoeckel.fragments.UserDataFragment;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRepository;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Main {@link Activity}.
 * <p>
 * Holds the navigation {@link Drawer} with its {@link AccountHeader} for switching between the
 * logged-in users, the backdrop image and the container for the {@link ToolbarFragment} of the
 * selected {@link TabItem}.
 * <p>
 * On tablets in landscape mode, the drawer is placed permanently in a side container; otherwise
 * it opens temporarily from the toolbar.
 * <p>
 * The identifier of the selected drawer item is persisted in the app state and restored on the
 * next start. A back press while a {@link ToolbarFragment} other than {@link HomeFragment} is
 * visible selects the home item again; while {@link HomeFragment} is visible, the stored
 * identifier is reset and the default back behavior applies.
 */
public class MainActivity extends ToolbarActivity
        implements AccountHeader.OnAccountHeaderListener,
        Drawer.OnDrawerItemClickListener, AppListener {

    /**
     * Each drawer identifier maps to the fragment class it opens and the backdrop drawable shown
     * above it. onCreate, onItemClick and loadBackdrop all read from this table.
     */
    private static final LongSparseArray<TabItem> fragmentsById;

    static {
        // The capacity of 8 matches the eight entries, and the keys are appended in ascending
        // order, as LongSparseArray.append expects for its fast path.
        fragmentsById = new LongSparseArray<TabItem>(8) {{
            append(0L, new TabItem(HomeFragment.class, R.drawable.drawer_overview));
            append(1L, new TabItem(AppointmentsFragment.class, R.drawable.drawer_appointments));
            append(2L, new TabItem(DevicePagerFragment.class, R.drawable.drawer_devices));
            append(3L, new TabItem(AuralFragment.class, R.drawable.drawer_hearing));
            append(4L, new TabItem(ServiceFragment.class, R.drawable.drawer_service));
            append(5L, new TabItem(UserDataFragment.class, R.drawable.drawer_data));
            append(6L, new TabItem(ContactFragment.class, R.drawable.drawer_contact));
            append(7L, new TabItem(LegalNoticeFragment.class, R.drawable.drawer_overview));
        }};
    }

    /**
     * Loaded before the header and the drawer are built, because their items use it as their
     * typeface.
     */
    private Typeface boldTypeface;
    private ImageView backdrop;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    private Drawer drawer;
    private AccountHeader accountHeader;
    private ApiRepository restClient;

    /**
     * These flags come from boolean resources, so resource qualifiers decide them. Phone landscape
     * skips adjustHeaderHeight. Tablet landscape puts the drawer into a fixed side container
     * instead of a sliding one.
     */
    private boolean isPhoneLandscape;
    private boolean isTabletLandscape;
    /**
     * Holds the drawable the backdrop shows now. loadBackdrop uses it as the thumbnail for the
     * next image and then overwrites it.
     */
    private int backdropResId = R.drawable.drawer_overview;

    /**
     * Logs failed image loads and cross-fades from the old backdrop to the new one. A return of
     * false leaves Glide to set the resource itself.
     */
    private final RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            timber.log.Timber.e(e, "Failed to request image resource: %s", target.getRequest());
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // The full image usually arrives after its thumbnail, so isFirstResource is false for
            // it. The cross-fade is then run here, and its result tells Glide whether the target
            // has already been set. The cast to Transition.ViewAdapter relies on the view target
            // that into(backdrop) creates.
            if (!isFirstResource) {
                return new DrawableCrossFadeFactory.Builder().build()
                        .build(DataSource.LOCAL, false)
                        .transition(resource, (Transition.ViewAdapter) target);
            } else {
                return false;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        boldTypeface = ResourcesCompat.getFont(this, R.font.lato_bold);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Resources res = getResources();
        isPhoneLandscape = res.getBoolean(R.bool.is_phone_landscape);
        isTabletLandscape = res.getBoolean(R.bool.is_tablet_landscape);
        backdropResId = R.drawable.drawer_overview;
        fragmentManager = getSupportFragmentManager();

        // The header is built first because buildDrawer embeds it.
        accountHeader = buildAccountHeader(savedInstanceState);
        drawer = buildDrawer(toolbar, accountHeader, savedInstanceState);

        backdrop = findViewById(R.id.backdrop);
        appBarLayout = findViewById(R.id.app_bar_layout);
        tabLayout = findViewById(R.id.tabs);
        restClient = AppController.getInstance().getRestClient();

        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // fragment, and the drawer and header restore themselves from the bundle.
        if (savedInstanceState == null) {
            // -1 means no stored selection. It is the default, and a back press on home writes it.
            long itemId = AppController.getInstance().getAppState().getLong("main_activity", -1);

            if (itemId == -1) {
                // app state not set, show default fragment
                showFragment(HomeFragment.newInstance());
            } else {
                // app state set, restore visible fragment
                TabItem tabItem = fragmentsById.get(itemId);
                Class<?> fragClass = tabItem.getFragmentClass();
                // Passing false keeps onItemClick from firing, so no second fragment is created
                // here.
                drawer.setSelection(itemId, false);

                try {
                    // The stored class is created through its no-argument constructor. If that
                    // fails, home is shown instead.
                    showFragment((ToolbarFragment) fragClass.newInstance());
                } catch (Exception e) {
                    timber.log.Timber.e(e, "Failed to create new instance: %s", fragClass.getName());
                    showFragment(HomeFragment.newInstance());
                }
            }
        }

        // In phone landscape the app bar keeps its layout height. The first backdrop then loads
        // only when an item is clicked, because adjustHeaderHeight is the only other place that
        // loads it.
        if (!isPhoneLandscape) {
            adjustHeaderHeight();
        }

        // The listener is removed again in onDestroy, so onLoginChanged reaches only a live
        // instance.
        AppController.getInstance().addListener(this);
        // The current push token is sent on every creation of this activity.
        String token = FirebaseInstanceId.getInstance().getToken();
        AppController.getInstance().getRestClient().sendPushToken(token);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that the tab strip matches the drawer selection.
        updateTabVisibility();
    }

    @Override
    protected void onDestroy() {
        AppController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer and the header write their state into the bundle before super saves it.
        // onCreate hands that bundle back to both builders.
        outState = drawer.saveInstanceState(outState);
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
        // The selection is also copied into the app state, which onCreate reads on a later fresh
        // start.
        saveActiveFragmentId(drawer.getCurrentSelection());
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (fragmentManager.findFragmentById(R.id.fragment_container).getClass().getName().equals(HomeFragment.class.getName())) {
            timber.log.Timber.d("onBackPressed");
            saveActiveFragmentId(-1);
            super.onBackPressed();
        } else {
            // Selecting item 0 fires onItemClick, which swaps in the home fragment.
            drawer.setSelection(0L);
        }
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem != null) {
            TabItem tabItem = fragmentsById.get(drawerItem.getIdentifier());
            Class<?> fragClass = tabItem.getFragmentClass();
            String currentFragName = fragmentManager.findFragmentById(R.id.fragment_container).getClass().getName();

            // If the clicked item's fragment is already shown, nothing happens, so its state is
            // not rebuilt.
            if (!currentFragName.equals(fragClass.getName())) {
                // The backdrop and the tab visibility read drawer.getCurrentSelection(), so they depend on the
                // drawer already reflecting the new selection at this point.
                loadBackdrop();
                updateTabVisibility();

                try {
                    showFragment((ToolbarFragment) fragClass.newInstance());
                } catch (Exception e) {
                    timber.log.Timber.e(e, "Failed to create new instance: %s", fragClass.getName());
                }

                // The new fragment starts below a fully expanded app bar.
                expandAppBar();
            }
        }

        // Returning false does not consume the click, so the drawer goes on with its default
        // handling, such as closing itself.
        return false;
    }

    @Override
    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
        if (profile != null) {
            CredentialsManager credentialsManager = AppController.getInstance().getLoginManager();

            // 10001 is the "add account" entry, 10002 the "log out" entry
            if (profile.getIdentifier() == 10001L) {
                openLoginScreen();
            } else if (profile.getIdentifier() == 10002L) {
                logout();
            } else {
                // Requests still pending for the previous user are cancelled before the credential
                // switches.
                restClient.cancelAll();
                credentialsManager.selectCredential(profile.getIdentifier());

                ToolbarFragment currentFragment = (ToolbarFragment) fragmentManager.findFragmentById(R.id.fragment_container);
                String currentFragName = currentFragment.getClass().getName();

                // On home, the data is reloaded in place for the new user. On any other screen,
                // the drawer jumps back to home, which creates a fresh fragment.
                if (currentFragName.equals(HomeFragment.class.getName())) {
                    expandAppBar();
                    currentFragment.refresh();
                } else {
                    drawer.setSelection(0L);
                }
            }
        }

        // Returning false leaves the header's default handling of the click in place.
        return false;
    }

    @Override
    public void onLoginChanged(User changedUser) {
        // Only a profile already in the header is updated. The match uses the identifier, which
        // createProfile sets to the user id. A user with no profile in the header is ignored.
        for (IProfile profile : accountHeader.getProfiles()) {
            if (profile.getIdentifier() == changedUser.getId()) {
                accountHeader.updateProfile(createProfile(changedUser));
                break;
            }
        }
    }

    /**
     * Expands the {@link AppBarLayout} without animation and scrolls it back to the top.
     */
    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
            appBarLayout.scrollTo(0, 0);
        }
    }

    /**
     * Sets the height of the {@link AppBarLayout} to the height of the account header view once
     * it has been laid out, then loads the backdrop.
     */
    private void adjustHeaderHeight() {
        if (appBarLayout != null) {
            final View view = accountHeader.getView();
            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

            // Listeners can only be added to an observer that is still alive. Otherwise the height
            // stays as it is and no backdrop is loaded here.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed at once, so the height is copied only on the
                        // first layout pass after this call.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        timber.log.Timber.d("view: " + view.getWidth() + "x" + view.getHeight());
                        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                        params.height = view.getHeight();
                        appBarLayout.setLayoutParams(params);
                        // The backdrop load is posted to the main thread, so it runs in a later
                        // pass than the new layout params.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> loadBackdrop());
                    }
                });
            }
        }
    }

    private AccountHeader buildAccountHeader(Bundle savedInstanceState) {
        CredentialsManager credentialsManager = AppController.getInstance().getLoginManager();
        // The profiles are listed in the order listCredentials returns them. The add and log out entries
        // are always appended at the end.
        List<User> userList = credentialsManager.listCredentials(true);
        // Profiles appear in the order listCredentials returns them.
        List<IProfile> profileList = new ArrayList<>(userList.size());

        for (User user : userList) {
            profileList.add(createProfile(user));
        }

        // 10001 and 10002 are the identifiers that onProfileChanged tests. User profiles use user
        // ids as their identifiers.
        profileList.add(new ProfileSettingDrawerItem()
                .withName(getString(R.string.drawer_item_add_account))
                .withTypeface(boldTypeface)
                .withIcon(FontAwesome.Icon.faw_plus)
                .withIdentifier(10001L));

        profileList.add(new ProfileSettingDrawerItem()
                .withName(getString(R.string.drawer_item_log_out))
                .withTypeface(boldTypeface)
                .withIcon(FontAwesome.Icon.faw_sign_out)
                .withIdentifier(10002L));

        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withProfiles(profileList)
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderListener(this)
                .withSavedInstance(savedInstanceState)
                .build();

        // After build, the active profile follows the credential manager's current id.
        header.setActiveProfile(credentialsManager.getCurrentId());
        return header;
    }

    private IProfile createProfile(User user) {
        // getDimension returns pixels, truncated here. The avatar is drawn at the size of the
        // header's selected avatar.
        int selectedAvatarSize = (int) getResources().getDimension(R.dimen.material_drawer_account_header_selected);
        String customerNumber = user.getCustomerNumber();
        String firstName = user.getName();
        String lastName = user.getSurname();
        String displayName = "";

        // The avatar shows initials. A first name starting with m and a surname starting with k
        // give MK after upper-casing. With neither name, it shows the last character of the
        // customer number, so 12345 gives 5.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            displayName = customerNumber.substring(customerNumber.length() - 1);
        } else {
            if (!TextUtils.isEmpty(firstName)) {
                displayName = firstName.substring(0, 1);
            }

            if (!TextUtils.isEmpty(lastName)) {
                displayName += lastName.substring(0, 1);
            }
        }

        // The colour is derived from the customer number, so the same user always gets the same
        // colour.
        int avatarBackground = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL.getColor(customerNumber);
        com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder()
                .beginConfig()
                .useFont(boldTypeface)
                .width(selectedAvatarSize)
                .height(selectedAvatarSize)
                .toUpperCase()
                .endConfig()
                .buildRound(displayName, avatarBackground);

        String email = user.getMail();

        return new ProfileDrawerItem()
                .withName(user.getFullName())
                .withNameShown(true)
                .withEmail(TextUtils.isEmpty(email) ? user.getCustomerNumber() : email)
                .withIcon(drawable)
                .withIdentifier(user.getId())
                .withTag(user);
    }

    private Drawer buildDrawer(Toolbar toolbar, AccountHeader header, Bundle savedInstanceState) {
        List<IDrawerItem> drawerItemList = new ArrayList<>();
        // The identifiers 0 to 7 here are the keys of fragmentsById. The divider between items 5
        // and 6 carries none of them.
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_home, FontAwesome.Icon.faw_home, 0));
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_appointments, FontAwesome.Icon.faw_calendar_o, 1));
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_devices, FontAwesome.Icon.faw_assistive_listening_systems, 2));
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_hearing, FontAwesome.Icon.faw_line_chart, 3));
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_service, FontAwesome.Icon.faw_cogs, 4));
        drawerItemList.add(createDrawerItem(true, R.string.drawer_item_data, FontAwesome.Icon.faw_user, 5));
        drawerItemList.add(new DividerDrawerItem());
        drawerItemList.add(createDrawerItem(false, R.string.drawer_item_contact, FontAwesome.Icon.faw_comment_o, 6));
        drawerItemList.add(createDrawerItem(false, R.string.drawer_item_legal_notice, FontAwesome.Icon.faw_gavel, 7));

        DrawerBuilder builder = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(header)
                .withToolbar(toolbar)
                .withDrawerItems(drawerItemList)
                .withOnDrawerItemClickListener(this)
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true);

        // On tablet landscape the drawer view is built without its sliding layout and is attached
        // to the fixed side container.
        if (isTabletLandscape) {
            Drawer drawer = builder.buildView();
            ViewGroup navTabletContainer = findViewById(R.id.nav_tablet);
            navTabletContainer.addView(drawer.getSlider());
            return drawer;
        } else {
            return builder.build();
        }
    }

    /**
     * Primary items sit above the divider and secondary items below it. Both get the same name,
     * icon, typeface and identifier.
     */
    private IDrawerItem createDrawerItem(boolean isPrimary, int text, IIcon icon, long identifier) {
        return isPrimary ?
                new PrimaryDrawerItem()
                        .withName(text)
                        .withIcon(icon)
                        .withTypeface(boldTypeface)
                        .withIdentifier(identifier) :
                new SecondaryDrawerItem()
                        .withName(text)
                        .withIcon(icon)
                        .withTypeface(boldTypeface)
                        .withIdentifier(identifier);
    }

    private void loadBackdrop() {
        if (backdrop != null) {
            // The backdrop follows the current drawer selection. For example, selecting item 1
            // picks drawer_appointments.
            int resId = fragmentsById.get(drawer.getCurrentSelection()).getBackdropResId();
            RequestOptions options = new RequestOptions().centerCrop();

            // The previous backdrop loads as the thumbnail, so it stays visible until the new
            // image is ready. glideListener then cross-fades to the new one.
            Glide.with(this)
                    .load(resId)
                    .apply(options)
                    .thumbnail(Glide.with(this)
                            .load(backdropResId)
                            .apply(options))
                    .listener(glideListener)
                    .into(backdrop);

            // Remembered here so it becomes the thumbnail on the next switch.
            backdropResId = resId;
        }
    }

    /**
     * The tab strip is shown only when drawer item 2, the DevicePagerFragment entry, is selected.
     * Any other selection hides it.
     */
    private void updateTabVisibility() {
        int drawerItemId = (int) drawer.getCurrentSelection();
        tabLayout.setVisibility(drawerItemId == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * replace is used without addToBackStack, so back never pops fragments. onBackPressed returns
     * to home instead.
     */
    private void showFragment(ToolbarFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void logout() {
        // The logged-out user is the active profile's User tag. If either the profile or the tag
        // is missing, a snackbar reports the error and no request is sent.
        ProfileDrawerItem item = (ProfileDrawerItem) accountHeader.getActiveProfile();

        if (item == null) {
            Snackbar.make(appBarLayout, getString(R.string.logout_error), Snackbar.LENGTH_LONG).show();
        } else {
            User user = (User) item.getTag();

            if (user == null) {
                Snackbar.make(appBarLayout, getString(R.string.logout_error), Snackbar.LENGTH_LONG).show();
            } else {
                // The dialog is indeterminate and not cancelable, so the screen stays blocked
                // until the request ends.
                ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.logout_title),
                        getString(R.string.logout_message), true, false);

                ApiRequest[] requests = {new ApiRequest(ApiEndpoint.POST_LOGOUT)};

                // Both success and error lead to handleLogoutResult, so the local credential is
                // disabled even when the server call fails.
                AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
                    @Override
                    public void onSuccess(Map<ApiEndpoint, Object> value) {
                        progressDialog.dismiss();
                        handleLogoutResult(user, item);
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressDialog.dismiss();
                        HtmlUtils.showError(appBarLayout, (RetrofitException) error, "Logout failed.");
                        handleLogoutResult(user, item);
                    }
                });
            }
        }
    }

    private void handleLogoutResult(User user, ProfileDrawerItem item) {
        CredentialsManager credentialsManager = AppController.getInstance().getLoginManager();
        // Only when this call returns true do the header and the requests change. Otherwise only
        // an error snackbar is shown.
        boolean logoutSuccessful = credentialsManager.setCredentialEnabled(user, false);

        if (logoutSuccessful) {
            restClient.cancelAll();
            List<User> userList = credentialsManager.listCredentials(true);

            // With no users left, the stored credentials are cleared and the login screen replaces
            // this activity.
            if (userList.isEmpty()) {
                credentialsManager.clear();
                openLoginScreen();
            } else {
                accountHeader.removeProfile(item); // remove current item from header
                // The first remaining user becomes active. Passing true to setActiveProfile fires
                // onProfileChanged, which selects that credential and then refreshes home or
                // returns to it.
                User nextUser = userList.get(0);

                // select the profile of the next remaining user
                for (IProfile profile : accountHeader.getProfiles()) {
                    if (profile instanceof ProfileDrawerItem
                            && nextUser.equals(((ProfileDrawerItem) profile).getTag())) {
                        accountHeader.setActiveProfile(profile, true);
                    }
                }
            }
        } else {
            Snackbar.make(appBarLayout, getString(R.string.logout_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * This writes the key that onCreate reads. -1 stands for no stored selection.
     */
    private void saveActiveFragmentId(long identifier) {
        AppController.getInstance().getAppState().putLong("main_activity", identifier);
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        // These flags clear the whole task, so the login screen is its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // Clearing the app state means that the next MainActivity opens on home.
        AppController.getInstance().getAppState().clear();
    }
}
