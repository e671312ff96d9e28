/*
 * Hosts the music app's main screen. It picks the first fragment for the fragment container from
 * the launching intent's action, counts app opens to decide whether a banner ad is shown, wires a
 * footer bar of six tabs, and runs an in-app purchase that hides the ad. onCreate sets things up
 * in a fixed order: view lookup, open counter, ad setup, navigation map, sliding panel, billing,
 * then the permission check and content loading. On Marshmallow and newer, loading waits for
 * storage permission, which comes back through Nammu's callback. A static reference to the live
 * instance backs getInstance, and footer tab state lives only in icon resources and the visibility
 * of two overlay layouts.
 */
package com.norvatix.asia.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.norvatix.asia.MusicPlayer;
import com.norvatix.asia.R;
import com.norvatix.asia.adapters.FolderAdapter;
import com.norvatix.asia.fragments.AlbumDetailFragment;
import com.norvatix.asia.fragments.ArtistDetailFragment;
import com.norvatix.asia.fragments.FolderSelectionFragment;
import com.norvatix.asia.fragments.FoldersFragment;
import com.norvatix.asia.fragments.MainFragment;
import com.norvatix.asia.fragments.PlaylistFragment;
import com.norvatix.asia.fragments.QueueFragment;
import com.norvatix.asia.permissions.Nammu;
import com.norvatix.asia.permissions.PermissionCallback;
import com.norvatix.asia.slidinguppanel.SlidingUpPanelLayout;
import com.norvatix.asia.utils.Helpers;
import com.norvatix.asia.utils.NavigationUtils;
import com.norvatix.asia.utils.PreferencesUtility;
import com.norvatix.asia.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements MainFragment.OnFragmentInteractionListener, FolderSelectionFragment.OnChildFragmentToActivityInteractionListener {
    /**
     * Holds the instance that last ran onCreate or onResume. It becomes null once that instance is
     * destroyed, so callers of getInstance must handle null.
     */
    private static MainActivity sMainActivity;

    /**
     * Returns the static instance as it stands. This is null before any onCreate and after the
     * current instance's onDestroy.
     */
    public static MainActivity getInstance() {
        return sMainActivity;
    }

    private static final String LICENSE_KEY ="YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;
    /**
     * Product id passed to BillingProcessor.purchase when the buy layout is tapped; the result
     * arrives in onProductPurchased.
     */
    private static final String DONATION_1 = "com.norvatix.asia.inadpurchase";
    AdRequest adRequest;
    public static String LOG_TAG = "MainActivity";
    /**
     * Maps intent action strings to navigation runnables. It is filled in onCreate and read by
     * loadEverything, so it must be filled before loadEverything first runs.
     */
    Map<String, Runnable> navigationMap = new HashMap<>();
    /**
     * Intent action captured at creation. It is the key into navigationMap and is compared with
     * ACTION_VIEW to detect a file being opened.
     */
    String action;
    private AdView mAdView;
    private PreferencesUtility mPreferences;
    RelativeLayout buyTxt, footerLayout, homeLayout, timerLayout, infoLayout,purchaseLayout,socialMediaLayout,moreLayout;
    Handler navDrawerRunnable = new Handler();
    /**
     * Pending ad reload created by onAdFailedToLoad and cancelled in onStop. Each failure replaces
     * the earlier handler, so at most one reload is queued.
     */
    public Handler adHandler;
    public Runnable adRunnable;
    RelativeLayout aboutRelLayout,purchaseRelLayout;
    ImageView homeImageView,timerImageView,infoImageView,purchaseImageView,socialMediaImageView,moreImageView,aboutbackImageView,premiumbackImageView;
    BillingProcessor bp;
    SlidingUpPanelLayout panelLayout;
    /**
     * True only when the launch carries extra FROM equal to PLAY_CONTROLLER, which keeps the
     * stored open counter unchanged for that launch.
     */
    boolean dontIncrease = false;
    private boolean readyToPurchase = false;

    /**
     * Replaces the container's content with a fresh MainFragment. commitAllowingStateLoss lets
     * this run from delayed handlers even after state was saved; the transaction can then be lost
     * if the activity is restored.
     */
    Runnable navigateLibrary = new Runnable() {
        @Override
        public void run() {

            MainFragment fragment = new MainFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();

        }
    };

    /**
     * Places the library behind first and then opens NowPlayingActivity on top, so leaving now
     * playing lands on the library.
     */
    Runnable navigateNowplaying = new Runnable() {
        @Override
        public void run() {
            navigateLibrary.run();
            startActivity(new Intent(MainActivity.this, NowPlayingActivity.class));
        }
    };

    private boolean isDarkTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getInstance already returns this instance while the
        // base class sets itself up.
        sMainActivity = this;
        action = getIntent().getAction();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPreferences = PreferencesUtility.getInstance(this);

        homeLayout = (RelativeLayout) findViewById(R.id.homeLayout);
        timerLayout = (RelativeLayout) findViewById(R.id.timerLayout);
        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        purchaseLayout = (RelativeLayout) findViewById(R.id.purchaseLayout);
        socialMediaLayout = (RelativeLayout) findViewById(R.id.socialMediaLayout);
        moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);
        footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
        aboutRelLayout = (RelativeLayout) findViewById(R.id.aboutRelLayout);
        // The about and premium overlays start hidden. infoSelected and purchaseSelected show
        // them, and the matching unselect methods hide them again.
        aboutRelLayout.setVisibility(View.GONE);
        purchaseRelLayout = (RelativeLayout) findViewById(R.id.purchaseRelLayout);
        purchaseRelLayout.setVisibility(View.GONE);
        homeImageView = (ImageView) findViewById(R.id.homeImageView);
        timerImageView = (ImageView) findViewById(R.id.timerImageView);
        infoImageView = (ImageView) findViewById(R.id.infoImageView);
        purchaseImageView = (ImageView) findViewById(R.id.purchaseImageView);
        socialMediaImageView = (ImageView) findViewById(R.id.socialMediaImageView);
        moreImageView = (ImageView) findViewById(R.id.moreImageView);
        premiumbackImageView = (ImageView) findViewById(R.id.premiumbackImageView);
        aboutbackImageView = (ImageView) findViewById(R.id.aboutbackImageView);

        // Both overlay back arrows go to the home tab; homeSelected unselects info and purchase,
        // which hides whichever overlay is open.
        premiumbackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeSelected();
            }
        });

        aboutbackImageView.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      homeSelected();
                                                  }
                                              });
        // Launches coming from the play controller don't count as app opens
        if (getIntent() != null) {
            // A missing, null or different FROM extra leaves the flag false, so a counted open is
            // the default.
            if (getIntent().hasExtra("FROM")) {
                String fromWhere = getIntent().getStringExtra("FROM");
                if (fromWhere != null) {
                    if (fromWhere.equals("PLAY_CONTROLLER")) {
                        dontIncrease = true;
                    } else {
                        dontIncrease = false;
                    }
                } else {
                    dontIncrease=false;
                }
            } else {
                dontIncrease=false;
            }
        } else {
            dontIncrease=false;
        }

        // The counter lives in the private MY_APP preferences under COUNT, starting at 0 on first
        // run. For example, a third normal launch reads 2 and stores 3, while a play-controller
        // launch that reads 3 stores 3 unchanged.
        int count;
        SharedPreferences prefs = getSharedPreferences("MY_APP", Context.MODE_PRIVATE);
        count = prefs.getInt("COUNT", 0);
        if (!dontIncrease) {
            ++count;
        }
        Log.i("app_count",count+"");
        // commit writes synchronously, so the new count is stored before the ad setup below
        // continues.
        prefs.edit().putInt("COUNT", count).commit();

        // Ads are shown from the fourth open on, unless the in-app purchase was made
        if(count >=4) {
            Log.i("open count","if");
            Log.v("errorpartadmob", "" + mPreferences.getInappPurchases());
            if(!mPreferences.getInappPurchases()) {
            // The ad view is looked up only here and in updateAdview. mAdView therefore stays null
            // when ads are off, and the lifecycle methods skip it.
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.i("adLoaded_main", "Called");
                    // Once an ad shows, the footer and the sliding panel's collapsed height both
                    // grow to 110 dp, converted to pixels by FolderAdapter.dpToPx, so the banner
                    // fits. panelLayout is assigned later in onCreate, hence the null check.
                    if (footerLayout != null && panelLayout != null) {
                        footerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FolderAdapter.dpToPx(MainActivity.this, 110)));
                        panelLayout.setPanelHeight(FolderAdapter.dpToPx(MainActivity.this, 110));
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.i("onAdFailedToLoad_main", "Called");
                    // Any earlier queued reload is cancelled first. After repeated failures, a
                    // single reload remains pending, two seconds after the latest failure.
                    if (adHandler != null) {
                        adHandler.removeCallbacks(adRunnable);
                        adHandler = null;
                    }
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        @Override
                        public void run() {
                            adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);

                        }
                    };
                    adHandler.postDelayed(adRunnable, 2000);
                }
            });
        }else{
                Log.v("errorpartadmob","elseerror");
            }
        }else{
            Log.i("open count","else");
        }

        // loadEverything compares these keys with the intent action. Any other action, including
        // null or ACTION_VIEW, falls back to navigateLibrary.
        navigationMap.put("navigate_library", navigateLibrary);
        navigationMap.put("navigate_nowplaying", navigateNowplaying);
        navigationMap.put("navigate_album", navigateAlbum);
        navigationMap.put("navigate_artist", navigateArtist);

        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The sliding panel starts disabled before BaseActivity's slide listeners are attached.
        panelLayout.setEnabled(false);
        setPanelSlideListeners(panelLayout);

        // Only warns the user; the billing processor is still created below either way.
        if(!BillingProcessor.isIabServiceAvailable(this)) {
            Toast.makeText(this,"In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16",Toast.LENGTH_SHORT).show();
            }
        // A new purchase and a restored history both store the purchase flag and hide the ad view
        // at once. Later launches skip ad setup because the stored flag is read at the count
        // check.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                    Log.v("purchasehistory",details.purchaseInfo.toString());
                    mPreferences.stroreInAppPurchased(true);
                    updateAdview();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                Log.v("purchasehistory","billing error");
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                Log.v("purchasehistory","billing intialized");
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.v("purchasehistory","billing restored");
                mPreferences.stroreInAppPurchased(true);
                // The owned product and subscription lists are only logged; the flag was already
                // stored above.
                for(String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateAdview();
            }
        });
        buyTxt = (RelativeLayout) findViewById(R.id.buyTxt);
        buyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.purchase(MainActivity.this, DONATION_1);
            }

        });

        // On Marshmallow and newer, content loading waits for runtime storage permission. Older
        // versions load straight away.
        if (Utils.isMarshmallow()) {
            Log.i("is", "Marshmallow");
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }
        // Registered after the first fragment is chosen; see addBackstackListener for what each
        // change triggers.
        addBackstackListener();
        // Only a new start plays the opened file; a screen rebuilt (say, turned) keeps the queue.
        if (savedInstanceState == null && Intent.ACTION_VIEW.equals(action)) {
            // Posting with zero delay defers the work until after onCreate returns. It then clears
            // the queue, opens the file path taken from the intent data, calls playOrPause and
            // shows now playing over the library.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicPlayer.clearQueue();
                    MusicPlayer.openFile(getIntent().getData().getPath());
                    MusicPlayer.playOrPause();
                    navigateNowplaying.run();
                }
            }, 0);
        }
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeSelected();
            }
        });
        // The timer, social and more tabs stay highlighted while their dialog is open. Dismissing
        // the dialog in any way returns the footer to home.
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerSelected();
                Dialog d1 = Utils.showSleepTimerDialog(MainActivity.this);
                d1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        homeSelected();
                    }
                });
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoSelected();
            }
        });
        purchaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseSelected();
            }
        });
        socialMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socialMediaSelected();
                Dialog d =Utils.showSocialDialog(MainActivity.this);
                               d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                   @Override
                                   public void onDismiss(DialogInterface dialog) {
                                       homeSelected();
                                   }
                               });
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreSelected();
                Dialog d2 = Utils.showRatingDialog(MainActivity.this);
                d2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        homeSelected();
                    }
                });
            }
        });

    }

    /**
     * Hides the banner after a purchase or restore. The view is looked up again because mAdView is
     * null when ads were never enabled in this launch.
     */
    private void updateAdview() {
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (adHandler != null) {
                Log.i("call_handler", "removed");
                adHandler.removeCallbacks(adRunnable);
                adHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing for this app's own package with an ACTION_VIEW intent. If no
     * installed activity handles the store link, a toast is shown instead of the exception
     * escaping.
     */
    public static void launchMarket(Context context) {

     Log.i("PackageName",context.getPackageName());

        String packageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Each select method sets its own hover icon and calls the unselect method of every other tab,
     * so exactly one tab looks selected. For info and purchase, select and unselect also show or
     * hide their overlays.
     */
    public void homeSelected() {
        homeImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_home_hover);
        timerUnSelected();
        infoUnSelected();
        purchaseUnSelected();
        socialMediaUnSelected();
        moreUnSelected();

    }
    public void timerSelected() {
        timerImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_timer_hover);
        homeUnSelected();
        infoUnSelected();
        purchaseUnSelected();
        socialMediaUnSelected();
        moreUnSelected();
    }
    public void infoSelected() {
        infoImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_about_hover);
        homeUnSelected();
        timerUnSelected();
        purchaseUnSelected();
        socialMediaUnSelected();
        moreUnSelected();
        // Shown only while info is selected; any other tab's select method hides it again through
        // infoUnSelected.
        aboutRelLayout.setVisibility(View.VISIBLE);
    }

    public void purchaseSelected() {
        purchaseImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_premium_shop_hover);
        homeUnSelected();
        timerUnSelected();
        infoUnSelected();
        socialMediaUnSelected();
        moreUnSelected();
        // Shown only while purchase is selected; any other tab's select method hides it again
        // through purchaseUnSelected.
        purchaseRelLayout.setVisibility(View.VISIBLE);
    }

    public void socialMediaSelected() {
        socialMediaImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_social_media_hover);
        homeUnSelected();
        timerUnSelected();
        infoUnSelected();
        purchaseUnSelected();
        moreUnSelected();
    }

    public void moreSelected() {
        moreImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_more_footer_hover);
        homeUnSelected();
        timerUnSelected();
        infoUnSelected();
        purchaseUnSelected();
        socialMediaUnSelected();
    }

    public void homeUnSelected() {
        homeImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_home);
    }
    public void timerUnSelected() {
        timerImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_timer);
    }
    public void infoUnSelected() {
        infoImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_about);
        aboutRelLayout.setVisibility(View.GONE);
    }

    public void purchaseUnSelected() {
        purchaseImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_premium_shop);
        purchaseRelLayout.setVisibility(View.GONE);
    }

    public void socialMediaUnSelected() {
        socialMediaImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_social_media);
    }

    public void moreUnSelected() {
        moreImageView.setImageResource(com.musicplayertrue.norvatix.R.drawable.icon_more_footer);
    }


    @Override
    public void onPause() {
        // The ad view is paused, resumed and destroyed together with the activity, but only when
        // ads were enabled for this launch.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Clears the static reference only if no newer instance has replaced it. Destroying an old
        // instance after a new one has resumed then leaves getInstance pointing at the live one.
        if (sMainActivity == this) {
            sMainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Runs once storage access is known to be held, either directly or through the permission
     * callback. It places the first fragment chosen by the intent action, then starts the quick
     * controls task.
     */
    private void loadEverything() {

        Runnable runnable = navigationMap.get(action);
        if (runnable != null) {
            runnable.run();
        } else {
            navigateLibrary.run();
        }
        new initQuickControls().execute("");
    }

    private void checkPermissionAndThenLoad() {
        Log.i("Write", String.valueOf(Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        Log.i("Read", String.valueOf(Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Loads only when both write and read storage are granted. Otherwise it asks for both at
        // once, and Nammu passes the answer to permissionReadstorageCallback through
        // onRequestPermissionsResult.
        if (Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadEverything();
        } else {
            Nammu.askForPermission(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionReadstorageCallback);
        }
    }

    /**
     * Granting loads the content; refusing closes the activity, since nothing is shown without
     * storage access.
     */
    final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            loadEverything();
        }

        @Override
        public void permissionRefused() {
            finish();
        }
    };

    /**
     * Reads album_id from the launching intent's extras; Bundle.getLong gives 0 when the key is
     * absent. Unlike navigateLibrary, this uses a plain commit.
     */
    Runnable navigateAlbum = new Runnable() {
        @Override
        public void run() {
            AlbumDetailFragment fragment = AlbumDetailFragment
                    .newInstance(getIntent().getExtras().getLong("album_id"), false, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    };

    /**
     * Same as navigateAlbum, but with artist_id and ArtistDetailFragment.
     */
    Runnable navigateArtist = new Runnable() {
        @Override
        public void run() {
            ArtistDetailFragment fragment = ArtistDetailFragment
                    .newInstance(getIntent().getExtras().getLong("artist_id"), false, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button acts as back only away from the top-level fragments. On those
        // fragments it is consumed and does nothing.
        if (id == android.R.id.home) {
            if (!isNavigatingMain()) {
                super.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    boolean folderState = false;
    boolean inProgress = false;

    /**
     * inProgress blocks re-entry while a back press is handled. When the container holds
     * MainFragment, checkChildFragment gets first say, and a true result skips the default back.
     * folderState is reset on every press, so an earlier result never carries over.
     */
    @Override
    public void onBackPressed() {
        folderState = false;
        if (!inProgress) {
            inProgress = true;

            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof MainFragment) {
                folderState = ((MainFragment) currentFragment).checkChildFragment();
                Log.i("FolderState", "" + folderState);
            }

            if (!folderState) {
                super.onBackPressed();
            }

            inProgress = false;
        } else {
            Log.i("inProgress", "true");
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        MainActivity.this.updatePosition(menuItem);
                        return true;
                    }
                });
    }

    Runnable runnable;

    private void updatePosition(MenuItem menuItem) {
        runnable = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_library:
                runnable = navigateLibrary;
                break;
            case R.id.nav_nowplaying:
                NavigationUtils.navigateToNowplaying(this, false);
                break;
            case R.id.nav_about:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Helpers.showAbout(MainActivity.this);
                    }
                },350);
                break;
        }
        if (runnable != null) {
            menuItem.setChecked(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }, 350);
        }
    }

    public void setDetailsToHeader() {

    }

    @Override
    public void onMetaChanged() {
        super.onMetaChanged();
        setDetailsToHeader();
    }

    /**
     * Re-registers the static instance and resets the footer to home on every return. This also
     * hides the about and premium overlays, and resumes the ad view when there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        sMainActivity = this;
        homeSelected();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Forwards results to Nammu, which calls back the PermissionCallback given in
     * checkPermissionAndThenLoad.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True when the container holds MainFragment, QueueFragment, PlaylistFragment or
     * FoldersFragment; onOptionsItemSelected uses this to decide whether home acts as back.
     */
    private boolean isNavigatingMain() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof MainFragment ||
                fragment instanceof QueueFragment ||
                fragment instanceof PlaylistFragment ||
                fragment instanceof FoldersFragment;
    }

    /**
     * After every back stack change, the fragment now in the container has onResume called
     * directly. This lets a fragment that reappears after a pop refresh itself.
     */
    private void addBackstackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                f.onResume();
            }
        });
    }

    /**
     * Passes every activity result to super and then to whatever fragment currently fills the
     * container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        f.onActivityResult(requestCode, resultCode, intent);
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Static helper usable from any activity. It checks only the write permission and, when that
     * is missing, asks for both read and write storage with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    /**
     * Both fragment-to-activity callbacks only log the message they receive.
     */
    @Override
    public void messageFromParentFragmentToActivity(String s) {
        Log.i("TAG", s);
    }

    @Override
    public void messageFromChildFragmentToActivity(String s) {
        Log.i("TAG", s);
    }

}
