/*
 * Holds the app-wide state of one process. One AppManager is built from the application context;
 * it loads the stored user session and account, builds the shared HTTP client with identity
 * headers, creates the storage directories and starts the download service. Screen size and
 * bitmap-scaling values live in static fields that stay zero or null until initScreen measures a
 * window, and the static getters call ensureWindowInfo when they read zero. Account data and small
 * counters are kept in the "_openread" preferences as a packed string and bit-packed longs.
 * release tears the state down and clears instance, so the next getInstanceFor builds afresh.
 */
package com.dorvetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.dorvetra.anima.AnimationLoader;
import com.dorvetra.data.UserInfo;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.view2.ParkPathsExt;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.player.PageLoader;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadService;
import com.dorvetra.dorvetra.listener.PaidBookRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.apache.http.message.BasicHeader;

public class AppManager implements AppHost {
    /**
     * Null when registration in the constructor fails, so callers need to check it for null before
     * use.
     */
    public static com.tencent.mm.sdk.openapi.IWXAPI sdk;

    /**
     * Both stay null until initScreen runs; until then decodeResource decodes without density
     * scaling, since BitmapFactory accepts null options.
     */
    public static BitmapFactory.Options decodeOptions;
    public static BitmapFactory.Options scaledOptions;
    /**
     * Zero means not yet measured: each static getter below calls ensureWindowInfo when it reads
     * zero, and only initScreen sets these.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int screenDensity;
    private static float widthScale;
    private static float heightScale;
    private static float uniformScale;
    public static boolean enabled = false;

    /**
     * Set by the constructor to the application context; sendBroadcastSafe and loadTheme return
     * false while it is null.
     */
    private static Context context = null;
    /**
     * Static and not cleared by release, so it can outlive one AppManager; loadAccount builds a
     * default only when it is still null.
     */
    public static UserInfo account = null;

    private static HttpRequester headerClient;
    private static UserSession userSession;

    /**
     * Assigned at the start of the constructor and cleared by release, so getInstance returns null
     * before the first construction and after release.
     */
    private static AppManager instance;
    /**
     * Raw offset of the default zone, read once when the class loads; it leaves out daylight
     * saving and does not follow later zone changes.
     */
    private final static int timeZoneOffset = TimeZone.getDefault().getRawOffset();

    private DownloadManager downloadManager;
    private PageLoader dataRepository;

    public int pageIndex;
    private int sectionId;
    private String sectionName;

    private ShelfDao storageHelper;
    /**
     * Built by initScreen and cleared by release; getWindowInfo and requireWindowInfo rebuild it
     * when it is null or not valid.
     */
    private ScreenLayout windowInfo = null;

    public int refreshCount = 0;

    /** The account shown by the account screens; the same object as account. */
    public static UserInfo currentUser = null;
    /** Set by the screens that changed the account, membership or login, for the screens that show it. */
    public static boolean needRefresh;
    /** The icon the server names at check-in. */
    public static final IconConfig iconConfig = new IconConfig();
    /** The server setting received at check-in. */
    public String serverSetting;
    /** The shipping address (JSON) of this device, as UserSession keeps it. */
    public String deliveryInfo;

    public static class IconConfig {
        private String icon;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Order matters: instance and context are set first so the static helpers called further on
     * see them, and the user session is loaded before the HTTP headers that read its values.
     */
    public AppManager(Context application) {
        instance = this;
        context = application;
        AnimationLoader.init(application);
        dataRepository = new PageLoader();

        Resources rs = application.getResources();
        String pkg = context.getPackageName();
        // Sound ids are looked up by name in this package; getIdentifier yields 0 for a name it
        // cannot find.
        AudioPlayer.getInstance().loadSounds(context,
                rs.getIdentifier(pkg + ":raw/button", null, null),
                rs.getIdentifier(pkg + ":raw/diff_no", null, null),
                rs.getIdentifier(pkg + ":raw/diff_ok", null, null),
                rs.getIdentifier(pkg + ":raw/paintselect", null, null),
                rs.getIdentifier(pkg + ":raw/puzzlestart", null, null),
                rs.getIdentifier(pkg + ":raw/puzzleno", null, null),
                rs.getIdentifier(pkg + ":raw/puzzleok", null, null),
                rs.getIdentifier(pkg + ":raw/gameover", null, null),
                rs.getIdentifier(pkg + ":raw/openbook", null, null),
                rs.getIdentifier(pkg + ":raw/shelf_switch", null, null)
                );

        // Starts DownloadService, then takes the DownloadManager that release later unbinds.
        application.startService(new Intent(application, DownloadService.class));
        downloadManager = DownloadManager.getInstance(application);

        userSession = new UserSession(context);
        userSession.load();
        // deliveryInfo takes the session's address as it is at load time; reassigning the session
        // field later does not change it.
        deliveryInfo = userSession.shippingAddress;

        headerClient = new HttpRequester();
        // These default headers carry the session's identity on each request; getHeaderClient
        // builds the same list when the constructor has not run.
        headerClient.setDefaultHeaders(
                new BasicHeader("uid", String.valueOf(userSession.getUserId())),
                new BasicHeader("pid", String.valueOf(userSession.getProduct().getId())),
                new BasicHeader("", userSession.getProduct().getName()),
                new BasicHeader("mid", String.valueOf(userSession.getMemberId())),
                new BasicHeader("did", userSession.getDeviceId()),
                new BasicHeader("", userSession.getToken()),
                new BasicHeader("key", userSession.getKey()),
                // sid (from the server's answers) and ver (set at check-in) are replaced by setHeader, which only replaces names present here
                new BasicHeader("sid", userSession.getSid()),
                new BasicHeader("ver", String.valueOf(userSession.getVersionInfo().getVersionCode()))
        );
        headerClient.createClient();

        // Each storage directory is created when missing; mkdirs also creates any missing parent
        // directories.
        File dir = new File(AppConfig.userIconDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File cacheFile = new File(AppConfig.userCameraDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        File tempFile = new File(AppConfig.tempDir);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        File paintFile = new File(AppConfig.paintDir);
        if (!paintFile.exists()) {
            paintFile.mkdirs();
        }

        File paintTempFile = new File(AppConfig.paintTempDir);
        if (!paintTempFile.exists()) {
            paintTempFile.mkdirs();
        }

        File orfFile = new File(AppConfig.orfDir);
        if (!orfFile.exists()) {
            orfFile.mkdirs();
        }

        // The cache directories are cleaned of old files only when they already exist, since a new
        // directory has nothing to clean.
        cacheFile = new File(AppConfig.cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        } else {
            cleanOldCache();
        }

        cacheFile = new File(AppConfig.userCacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        } else {
            cleanOldCache();
        }

        File themeFile = new File(AppConfig.themeDir);
        if (!themeFile.exists()) {
            themeFile.mkdirs();
        }

        File recordFile = new File(AppConfig.recordDir);
        if (!recordFile.exists()) {
            recordFile.mkdirs();
        }

        File thumbFile = new File(AppConfig.thumbDir);
        if (!thumbFile.exists()) {
            thumbFile.mkdirs();
        }

        File parkFile = new File(ParkPathsExt.baseDir);
        if (!parkFile.exists()) {
            parkFile.mkdirs();
        }

        File groupFile = new File(AppConfig.groupCameraDir);
        if (!groupFile.exists()) {
            groupFile.mkdirs();
        }

        // Runs here so account is non-null before initScreen, which calls loadAvatar on it.
        loadAccount();

        storageHelper = new ShelfDao(context);
        // The shelf DAO is registered as the download manager's callback.
        downloadManager.setCallback(storageHelper);


        sdk = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, "", true);
        // When registration returns false the API object is dropped and sdk stays null.
        if (!sdk.registerApp("")) {
            sdk = null;
        }

    }

    /**
     * Decodes a raw resource with decodeOptions, so after initScreen the bitmap is scaled by
     * screen density over decodeOptions.inDensity; returns null when decoding fails or runs out of
     * memory.
     */
    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = null;
        InputStream inStream = null;
        inStream = res.openRawResource(id);
        if (inStream != null) {
            try {
                bitmap = BitmapFactory.decodeStream(inStream, null, decodeOptions);
                inStream.close();
            } catch (IOException e) {
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns null before construction and after release; getInstanceFor builds one when needed.
     */
    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Builds on the application context, not on the sender, so the singleton does not hold an
     * Activity.
     */
    public static AppManager getInstanceFor(Context sender) {
        if (instance == null) {
            instance = new AppManager(sender.getApplicationContext());
            return instance;
        }
        return instance;
    }

    /**
     * Hides the soft keyboard only when the input method is active and the activity has a focused
     * view; otherwise it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns false and sends nothing until an AppManager has set context.
     */
    public static boolean sendBroadcastSafe(Intent intent) {
        if (context == null) {
            return false;
        }
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Like the other static screen getters, this calls ensureWindowInfo only while the value is
     * zero; with no activity available it keeps returning zero.
     */
    public static float getUniformScale(Activity activity) {
        if (uniformScale == 0f) {
            ensureWindowInfo(activity);
        }
        return AppManager.uniformScale;
    }

    /**
     * Returns FileUtils.syncIcon's result for the avatar that genVector selects, or false before
     * context is set.
     */
    public static boolean loadTheme(boolean genVector) {
        return context == null ? false : FileUtils.syncIcon(genVector, context.getResources());
    }

    public static int getScreenWidth(Activity activity) {
        if (screenWidth == 0) {
            ensureWindowInfo(activity);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            ensureWindowInfo(activity);
        }
        return screenHeight;
    }

    public static int getScreenDensity(Activity activity) {
        if (screenDensity == 0) {
            ensureWindowInfo(activity);
        }
        return screenDensity;
    }

    public static float getWidthScale(Activity activity) {
        if (widthScale == 0f) {
            ensureWindowInfo(activity);
        }
        return widthScale;
    }

    /**
     * Rounds the current time down to a whole UTC day, then subtracts the zone's raw offset; with
     * an offset of +8 hours the result is 8 hours before the start of the UTC day.
     */
    public static long getTodayMillis() {
        long now = System.currentTimeMillis();
        return now - (now % 86400000L) - timeZoneOffset;
    }

    public static float getHeightScale(Activity activity) {
        if (heightScale == 0f) {
            ensureWindowInfo(activity);
        }
        return heightScale;
    }

    /**
     * Falls back to HomeActivity.getInstance() when no activity is given; if that is also null
     * nothing is measured and the fields keep their values. It may construct the AppManager
     * through getInstanceFor.
     */
    private static void ensureWindowInfo(Activity activity) {
        if (activity == null) {
            activity = HomeActivity.getInstance();
        }
        if (activity != null) {
            AppManager app = getInstanceFor(activity);
            app.initScreen(activity.getWindow(), activity.getResources().getConfiguration().orientation);
        }
    }

    /**
     * Builds the client lazily, with the same default headers as the constructor, when the static
     * field is still null.
     */
    public static HttpRequester getHeaderClient() {
        if (headerClient == null) {
            headerClient = new HttpRequester();
            UserSession session = getUserSession();
            headerClient.setDefaultHeaders(
                    new BasicHeader("uid", String.valueOf(session.getUserId())),
                    new BasicHeader("pid", String.valueOf(session.getProduct().getId())),
                    new BasicHeader("", session.getProduct().getName()),
                    new BasicHeader("mid", String.valueOf(session.getMemberId())),
                    new BasicHeader("did", session.getDeviceId()),
                    new BasicHeader("", session.getToken()),
                    new BasicHeader("key", session.getKey()),
                    // sid (from the server's answers) and ver (set at check-in) are replaced by setHeader, which only replaces names present here
                    new BasicHeader("sid", session.getSid()),
                    new BasicHeader("ver", String.valueOf(session.getVersionInfo().getVersionCode()))
            );
            headerClient.createClient();
            return headerClient;
        } else {
            return headerClient;
        }
    }


    /**
     * Builds and loads the session on first use, taking HomeActivity.getContext() when no
     * AppManager has set context yet.
     */
    public static UserSession getUserSession() {
        if (userSession == null) {
            if (context == null) {
                context = HomeActivity.getContext();
            }
            userSession = new UserSession(context);
            userSession.load();
        }
        return userSession;
    }


    /**
     * True only when all five checks pass; they run in order and stop at the first false, so later
     * checks are then not queried.
     */
    public static boolean isReady() {
        return PaidBookRegistry.isMember()
                && FavoriteManager.isAvailable()
                && RecommendManager.isRecommendEnabled()
                && GroupHelper.isReady()
                && getUserSession().isInitialized();
    }

    // deletes cache files older than ten days
    private static void cleanOldCache() {
        long now = System.currentTimeMillis();
        File temp = new File(AppConfig.cacheDir);
        if (temp.exists() && temp.isDirectory()) {
            File[] children = temp.listFiles();
            if (children != null) {
                for (File child : children) {
                    // 864000000 ms is ten days; only the top-level entries of AppConfig.cacheDir
                    // are checked, and File.delete leaves non-empty subdirectories in place.
                    if (now - child.lastModified() > 864000000L) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Takes the requested orientation unless it is ORIENTATION_UNDEFINED, else the current one;
     * measures the window when needed, applies that value to the shared ScreenLayout and returns
     * the same object until it is rebuilt.
     */
    @Override
    public ScreenLayout getWindowInfo(Activity activity, int intent, int current) {
        int width = intent != Configuration.ORIENTATION_UNDEFINED ? intent : current;
        if (windowInfo == null || !windowInfo.isValid()) {
            ensureWindowInfo(activity);
        }
        windowInfo.applyOrientation(width);
        return windowInfo;
    }

    /**
     * Returns the shared ScreenLayout, measuring the window first only when it is missing or not
     * valid; unlike getWindowInfo it applies no orientation.
     */
    @Override
    public ScreenLayout requireWindowInfo(Activity activity) {
        if (windowInfo == null || !windowInfo.isValid()) {
            ensureWindowInfo(activity);
        }
        return windowInfo;
    }

    @Override
    public PageLoader getDataRepository() {
        return dataRepository;
    }

    public void setPageIndex(int n) {
        pageIndex = n;
    }

    public int getSectionId() {
        return this.sectionId;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public void setSection(int id, String name) {
        this.sectionId = id;
        this.sectionName = name;
    }

    /**
     * A value above 1 replaces the stored appcomment word; 0 or 1 keeps the stored top byte (bits
     * 56 to 63) and ORs the value in. For stored 0x0300000000000005 and comments 1 the result is
     * 0x0300000000000001; for comments 7 it is 7.
     */
    public void setAppComment(long comments) {
        SharedPreferences preferences = context.getSharedPreferences("_openread", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        long required = preferences.getLong("appcomment", 0);
        long clear = 1;
        clear = clear << 56;
        long toggle = comments > 1 ? clear : 0;
        // When toggle is 1 << 56 the mask becomes 0; otherwise it becomes -(1 << 56), which has
        // only the top byte's bits set.
        clear = toggle - clear;
        comments = (required & clear) | comments;
        editor.putLong("appcomment", comments);
        editor.commit();
    }

    /**
     * Measures the window's display and visible frame, stores a new ScreenLayout and sets the
     * static size, scale and decode values; o is the current orientation.
     */
    public void initScreen(Window window, int o) {
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect rectgle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // Pixels of the display below the bottom of the visible frame; they are taken off the
        // usable height further down.
        int offsets = metrics.heightPixels - rectgle.bottom;
        // The ScreenLayout is given the opposite of o: landscape when o is portrait, otherwise
        // portrait.
        windowInfo = new ScreenLayout(metrics.widthPixels, metrics.heightPixels, offsets, metrics.densityDpi, metrics.density,
                o == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);

        // In landscape the display's width and height are swapped, so screenWidth holds the short
        // side as it does in portrait.
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        screenHeight -= offsets;
        // The scales compare the screen with a 768 by 1366 design and uniformScale takes the
        // smaller; for 1080 by 1920 with no offset, widthScale is 1.40625, heightScale is about
        // 1.4056 and uniformScale is about 1.4056.
        widthScale = screenWidth / 768f;
        heightScale = screenHeight / 1366f;
        uniformScale = heightScale < widthScale ? heightScale : widthScale;

        AppManager.screenDensity = metrics.densityDpi;

        decodeOptions = new BitmapFactory.Options();
        // inTargetDensity over inDensity sets the decode scaling: at 480 dpi with widthScale
        // 1.40625, inDensity is round(341.33) = 341, so images grow by about 1.41 and a
        // 768-pixel-wide image decodes about 1080 wide.
        decodeOptions.inDensity = Math.round(AppManager.screenDensity / widthScale);
        decodeOptions.inTargetDensity = AppManager.screenDensity;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        decodeOptions.inScaled = true;

        scaledOptions = new BitmapFactory.Options();
        // Same scheme against a 480-pixel width: for screenWidth 1080 the factor is 2.25 and
        // inDensity is round(213.33) = 213, so a 480-wide image decodes about 1080 wide.
        scaledOptions.inDensity = Math.round(AppManager.screenDensity / (screenWidth / 480f));
        scaledOptions.inTargetDensity = AppManager.screenDensity;
        scaledOptions.inPurgeable = true;
        scaledOptions.inInputShareable = true;
        scaledOptions.inScaled = true;

        // account must be non-null here, which the constructor's loadAccount guarantees on the
        // normal path; both avatars are loaded.
        account.loadAvatar(true, context.getResources());
        account.loadAvatar(false, context.getResources());

    }

    /**
     * Writes account as eleven comma-separated fields in the order loadAccount reads them, such as
     * 1,,2,A,0,Bo,0,1,3,x,y; field 1 carries nothing and is skipped on load. A comma inside any
     * field but the last shifts the fields on load. Does nothing when account is null.
     */
    public void saveAccount(boolean notify) {
        SharedPreferences preferences = context.getSharedPreferences("_openread",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (account != null) {
            StringBuilder c = new StringBuilder();
            c.append(account.hasParentAvatar ? '1' : '0');
            c.append(',');
            c.append("");
            c.append(',');
            c.append(account.accountType);
            c.append(',');
            c.append(account.schoolName);
            c.append(',');
            c.append(account.hasChildAvatar ? '1' : '0');
            c.append(',');
            c.append(account.nickname);
            c.append(',');
            c.append(account.birthday);
            c.append(',');
            c.append(account.gender);
            c.append(',');
            c.append(account.ageGroup);
            c.append(',');
            c.append(account.region);
            c.append(',');
            c.append(account.city);
            editor.putString("accountinfo", c.toString());
            editor.commit();
            // With notify set, both avatars are synced again through FileUtils.syncIcon after the
            // commit.
            if (notify && context != null) {
                Resources r = context.getResources();
                FileUtils.syncIcon(true, r);
                FileUtils.syncIcon(false, r);
            }
        }
    }

    /**
     * Reads the record saveAccount writes; split with limit 11 leaves any further commas inside
     * the last field (city).
     */
    public void loadAccount() {
        SharedPreferences preferences = context.getSharedPreferences("_openread",
                Context.MODE_PRIVATE);
        String c = preferences.getString("accountinfo", null);
        if (c != null) {
            String[] a = c.split(",", 11);
            // A record with another field count is ignored; a non-numeric number field throws
            // NumberFormatException, and an empty flag field throws from charAt.
            if (a.length == 11) {
                account = new UserInfo();
                account.hasParentAvatar = a[0].charAt(0) == '1';
                account.accountType = Integer.parseInt(a[2]);
                account.schoolName = a[3];
                account.hasChildAvatar = a[4].charAt(0) == '1';
                account.nickname = a[5];
                account.birthday = Integer.parseInt(a[6]);
                account.gender = Integer.parseInt(a[7]);
                account.ageGroup = Integer.parseInt(a[8]);
                account.region = a[9];
                account.city = a[10];
            }
        }

        // Only when no account exists yet is a default built and saved with notify false, so the
        // next load finds a complete record.
        if (account == null) {
            account = new UserInfo();
            account.hasParentAvatar = false; // false
            account.accountType = 0; // 0
            account.schoolName = ""; // ""
            account.hasChildAvatar = false; // false
            account.nickname = ""; // ""
            account.birthday = 0; // 0
            account.gender = 0; // 0
            account.ageGroup = 0;
            account.region = "00000000000000000000000000000000";
            account.city = "00000000000000000000000000000000";
            saveAccount(false);
        }
        // From here on currentUser and account name the same object.
        currentUser = account;
    }

    public long getAppComment() {
        SharedPreferences preferences = context.getSharedPreferences("_openread",
                Context.MODE_PRIVATE);
        long flags = preferences.getLong("appcomment", 0);
        return flags;
    }

    /**
     * appshare packs a time in the low 56 bits and a count in the top 8, as updateAppShare writes
     * it. Returns true when the stored time is before getTodayMillis(), otherwise true only while
     * the count is below 10; a missing key reads as 0 and gives true.
     */
    public boolean isShareExpired() {
        SharedPreferences preferences = context.getSharedPreferences("_openread",
                Context.MODE_PRIVATE);
        long flags = preferences.getLong("appshare", 0);
        long time = flags & 0x00ffffffffffffffL;
        if (time < getTodayMillis()) {
            return true;
        }
        long count = (flags & 0xff00000000000000L) >> 56;
        return count < 10;
    }

    /**
     * Counts shares per day: if the stored time is at or after today's start the count goes up by
     * one, otherwise it restarts at 1. The current time goes in the low 56 bits and the count in
     * the top 8, so a count of 2 from today becomes now | (3 << 56).
     */
    public void updateAppShare() {
        long time = System.currentTimeMillis();
        SharedPreferences preferences = context.getSharedPreferences("_openread",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        long flags = preferences.getLong("appshare", 0);
        long time0 = flags & 0x00ffffffffffffffL;
        long count = 1;
        if (time0 >= getTodayMillis()) {
            count = ((flags & 0xff00000000000000L) >> 56) + 1;
        }
        time = time | (count << 56);

        editor.putLong("appshare", time);
        editor.commit();

    }

    public ShelfDao getStorageHelper() {
        return storageHelper;
    }

    /**
     * The session identity is saved first. Afterwards getDownloadManager and getInstance return
     * null until getInstanceFor builds a new manager, while userSession and account stay set.
     */
    public void release() {
        userSession.saveIdentity();

        downloadManager.unbind();
        downloadManager = null;
        if (account != null) {
            Bitmap b;
            b = account.getParentAvatarBitmap();
            // Each avatar bitmap is recycled and its reference cleared, so later code finds null
            // rather than a recycled bitmap.
            if (b != null && !b.isRecycled()) {
                b.recycle();
                account.setParentAvatarBitmap(null);
            }
            b = account.getChildAvatarBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
                account.setChildAvatarBitmap(null);
            }
        }

        windowInfo = null;
        AudioPlayer.getInstance().release();
        PaidBookRegistry.clear();
        FavoriteManager.reset();
        RecommendManager.reset();
        GroupHelper.clear();
        GroupHelper.initialized=false;
        FilterManager.clearFilters();
        ImageLoader.clearAll();
        if (headerClient != null) {
            headerClient.closeStream();
        }
        instance = null;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Same as getUserSession.
     */
    public static UserSession getSession() {
        return getUserSession();
    }

    /**
     * Returns the static account that loadAccount fills; null before any AppManager has loaded it.
     */
    public static UserInfo getCurrentUser() {
        return account;
    }

    /** True when the server has given this device an account id. */
    public static boolean isLogin() {
        // May build and load the session through getUserSession.
        return getUserSession().getUserId() > 0;
    }

    /** Reloads the account's avatar (child or parent); true when one is loaded. */
    public static boolean refreshUserInfo(boolean child) {
        // Delegates to loadTheme, so it returns false before context is set.
        return loadTheme(child);
    }

    /**
     * Returns the width scale only, not uniformScale.
     */
    public static float getScale(Activity activity) {
        return getWidthScale(activity);
    }

    /**
     * The session's user id; isLogin treats values above 0 as logged in.
     */
    public long getSubscriberId() {
        return getUserSession().getUserId();
    }

    public boolean isMember(int member) {
        return getUserSession().containsMember(member);
    }

    public boolean isMemberOfAny(int[] members) {
        return getUserSession().containsAnyMember(members);
    }

    /** Keeps the extra configuration the server sends at check-in; null leaves the stored one. */
    public void applyConfig(String config) {
        // commit writes synchronously on the calling thread.
        if (config != null) {
            context.getSharedPreferences("_openread", Context.MODE_PRIVATE).edit().putString("config", config).commit();
        }
    }
}
