/*
 * Connects the game engine's requests to the bfg library and to Android: ads state, starting a
 * purchase, offline dialogs, rating, support, privacy, terms, newsletter, analytics reporting,
 * purchase state, and saving a bundled image to the gallery. Most calls that touch the UI are
 * posted to the host activity's UI thread. Several of them first test reachability, treating a
 * nonzero status as online and otherwise showing an offline alert. The fields hold shared state:
 * the ads flag is read and changed only inside UI-thread runnables, and saveImageToGallery stores
 * the image name and title for saveImageToGalleryInternal, which may run later after a permission
 * result. setObbPath decides whether images are read from the APK assets or from an expansion zip.
 */
package com.pelronix.engine;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgRating;
import com.telvator.bfglib.bfgReachability;
import com.telvator.bfglib.bfgSplash;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgreporting.bfgGameReporting;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.telvator.fbecgoogfull.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BFGHelpers {

    private static final String TAG = "ERSEngine::BFGHelpers";
    /**
     * Host activity that every UI runnable is posted to. It also supplies assets, the content
     * resolver, the purchase call and the freemium and purchased flags.
     */
    private BaseActivity m_activity;
    /**
     * When null, images are opened from the APK assets. Otherwise this is a zip file path, and
     * images are looked up inside it under an "assets/" prefix.
     */
    private String m_obbPath;
    /**
     * Kept in fields rather than passed as arguments, so that a save deferred by a permission
     * request can still find the image name and title.
     */
    String m_galleryImgName;
    String m_galleryImgTitle;
    /**
     * Read and written only inside runnables on the UI thread, so start and stop requests are
     * handled one at a time. A repeated start or stop changes nothing.
     */
    private boolean m_adsRunning;

    public BFGHelpers(BaseActivity baseActivity )
    {
        m_activity = baseActivity;
        m_obbPath = null;
    }

    /**
     * Hiding is the same as stopping. showAds below only logs.
     */
    void hideAds() {
        Log.d(TAG, "hideAds");
        stopAds();
    }

    void showAds() {
        Log.d(TAG, "showAds");
    }

    /**
     * adType is only logged. The flag flips on the UI thread, so a call made while ads already run
     * is a no-op.
     */
    void startAds( int adType ) {
        Log.d(TAG, "startAds " + adType);
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!m_adsRunning) {
                    m_adsRunning = true;
                    // TODO: start ads here
                    Log.d(TAG, "do start ads now");
                }
            }
        });

    }

    void stopAds() {
        Log.d(TAG, "stopAds");
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adsRunning) {
                    m_adsRunning = false;
                    // TODO: stop ads here
                    Log.d(TAG, "do stop ads now");
                }
            }
        });
    }

    /**
     * A nonzero reachability status counts as online. In that case m_activity.purchase() is called
     * directly on the calling thread. When offline, the dialog and the engine event are posted
     * together to the UI thread.
     */
    void beginPurchaseDefaultProduct() {
        Log.d(TAG, "beginPurchaseDefaultProduct");
        // 0 means not reachable
        if (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != 0) {
            Log.d(TAG, "device is online, request purchase");
            m_activity.purchase();
        } else {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "device is offline");
                    showStoreOfflineMessage();
                    // The dialog shows without blocking, so the engine receives event 2002 right
                    // away, not when the user dismisses the dialog.
                    NativeHelpers.nativeSystemEvent(2002);
                }
            });
        }
    }

    void cancelPurchaseDefaultProduct() {
        Log.d(TAG, "cancelPurchaseDefaultProduct");
        // TODO: cancel native purchase request
    }

    void restorePurchaseDefaultProduct() {
        Log.d(TAG, "restorePurchaseDefaultProduct");
        // TODO: implement restore for native
    }

    /**
     * Uses the same nonzero-status test as the purchase, privacy, support and terms paths, so all
     * of them agree on what counts as online.
     */
    boolean isInternetAvailible() {
        Log.d(TAG, "isInternetAvailible");
        return (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != 0);
    }

    /**
     * Builds the alert from string resources looked up by name. It is not cancelable, so only the
     * OK button closes it. Callers in this class run it from UI-thread runnables, which dialogs
     * need.
     */
    void showGenericOfflineMessage() {
        String m   = bfgUtils.getStringFromRes("no_connection");
        String t   = bfgUtils.getStringFromRes("no_connection_title");
        String ok  = bfgUtils.getStringFromRes("ok");

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        builder.setCancelable(false);
        builder.setTitle(t);
        builder.setMessage(m);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog fbec_alert = builder.create();
        fbec_alert.setOwnerActivity(m_activity);
        fbec_alert.show();
    }

    void showStoreOfflineMessage() {

        String t  = bfgUtils.getStringFromRes("no_connection_title");
        String ok = bfgUtils.getStringFromRes("ok");
        String m;
        // The match is exact and case-sensitive. Only the name "Amazon" picks the Amazon text, and
        // any other store name gets the Google text.
        String appstoreName = bfgPurchase.sharedInstance().getAppstoreName();
        if ( appstoreName.equals("Amazon")) {
            m = bfgUtils.getStringFromRes ("no_connection_store_amazon");
        } else {
            m = bfgUtils.getStringFromRes ("no_connection_store_google");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        builder.setCancelable(false);
        builder.setTitle(t);
        builder.setMessage(m);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog fbec_alert = builder.create();
        fbec_alert.setOwnerActivity(m_activity);
        fbec_alert.show();
        }

    /**
     * Reachability is checked when the runnable runs on the UI thread, not when showPrivacy is
     * called.
     */
    void showPrivacy() {
        Log.d(TAG, "showPrivacy");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                if ( bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != 0) {
                    Log.d (TAG, "device is online, show privacy page");
                    bfgManager.sharedInstance().showPrivacy();
                }
                else {
                    Log.d(TAG, "device is offline");
                    showGenericOfflineMessage();
                }
            }
        });
    }

    void showRating() {
        Log.d(TAG, "showRating");
        // TODO: display App store review page
    }

    /**
     * Inverse of the library's main-menu rate button check: true once the button should no longer
     * be offered.
     */
    boolean alreadyRatedOrDeclined() {
        return ! bfgRating.sharedInstance().canShowMainMenuRateButton();
    }

    void mainMenuRate() {
        Log.d(TAG, "mainMenuRate");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                bfgRating.sharedInstance().mainMenuRateApp();
            }
        });
    }

    void mainMenuFeedback() {
        Log.d(TAG, "mainMenuFeedback");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                bfgRating.sharedInstance().mainMenuGiveFeedback(m_activity);
            }
        });
    }

    /**
     * Posted to the UI thread because the library receives the activity, which it may use to show
     * UI.
     */
    void userDidSignificantEvent() {
        Log.d(TAG, "userDidSignificantEvent");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                bfgRating.sharedInstance().userDidSignificantEvent(m_activity);
            }
        });
    }

    void showSupport() {
        Log.d(TAG, "showSupport");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                if (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != 0) {
                    Log.d (TAG, "device is online, show support page");
                    bfgManager.sharedInstance().showSupport();
                }
                else {
                    Log.d (TAG, "device is offline");
                    showGenericOfflineMessage();
                }
            }
        });
    }

    void showTerms() {
        Log.d(TAG, "showTerms");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                if (bfgReachability.reachabilityForLocalWiFi().currentReachabilityStatus() != 0) {
                    Log.d (TAG, "device is online, show terms page");
                    bfgManager.sharedInstance().showTerms();
                }
                else {
                    Log.d (TAG, "device is offline");
                    showGenericOfflineMessage();
                }
            }
        });
    }

    void showNewsLetter() {
        Log.d(TAG, "showNewsLetter");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                bfgSplash.displayNewsletter(m_activity);
            }
        });
    }

    boolean getNewsLetterSent() {
        return  bfgSplash.getNewsletterSent();
    }

    void showMoreGames() {
        Log.d(TAG, "showMoreGames");
        m_activity.runOnUiThread (new Runnable () {
            public void run () {
                bfgManager.sharedInstance().showMoreGames();
            }
        });
    }

    void hideMoreGames() {
        Log.d(TAG, "hideMoreGames");
        // TODO: hide more games button
    }

    void beginLogSession() {
        Log.d(TAG, "beginLogSession");
        // TODO: notify bfg lib that the game session begun
    }

    void endLogSession() {
        Log.d(TAG, "endLogSession");
        // TODO: notify bfg lib that the game session ended
    }

    /**
     * Reporting calls run on the caller's thread, unlike the UI calls above, which are posted.
     */
    void logGameCompleted() {
        Log.d(TAG, "logGameCompleted");
        bfgGameReporting.sharedInstance().logGameCompleted();
    }

    void logLevelStart(String levelName) {
        Log.d(TAG, "logLevelStart " + levelName);
        bfgGameReporting.sharedInstance().logLevelStart(levelName);
    }

    void logLevelFinished(String levelName) {
        Log.d(TAG, "logLevelFinished " + levelName);
        bfgGameReporting.sharedInstance().logLevelFinished(levelName);
    }

    void logMiniGameStart(String miniGameName) {
        Log.d(TAG, "logMiniGameStart " + miniGameName);
        bfgGameReporting.sharedInstance().logMiniGameStart(miniGameName);
    }

    void logMiniGameFinished(String miniGameName) {
        Log.d(TAG, "logMiniGameFinished " + miniGameName);
        bfgGameReporting.sharedInstance().logMiniGameFinished(miniGameName);
    }

    void logMiniGameSkipped(String miniGameName) {
        Log.d(TAG, "logMiniGameSkipped " + miniGameName);
        bfgGameReporting.sharedInstance().logMiniGameSkipped(miniGameName);
    }

    void logIAPButtonTapped(int productIndex) {
        Log.d(TAG, "logIAPButtonTapped " + productIndex);
        // TODO: maybe there is a substitute for this?
    }

    void logTellAFriendTapped() {
        Log.d(TAG, "logTellAFriendTapped");
        // TODO: do we need this?
    }

    boolean isPlusOneButtonClicked() {
        Log.d(TAG, "isPlusOneButtonClicked");
        // TODO: do we need this?
        return false;
    }

    void clickGooglePlusOne() {
        Log.d(TAG, "clickGooglePlusOne");
        // TODO: do we need this?
    }

    void logPurchaseSuccessful() {
        Log.d(TAG, "logPurchaseSuccessful");
        // TODO: do we need this?
    }

    void logOptionsShown() {
        Log.d(TAG, "logOptionsShown");
        bfgGameReporting.sharedInstance().logOptionsShown();
    }

    void logMainMenuShown() {
        Log.d(TAG, "logMainMenuShown");
        bfgGameReporting.sharedInstance().logMainMenuShown();
    }

    void logRateMainMenuCanceled() {
        Log.d(TAG, "logRateMainMenuCanceled");
        bfgGameReporting.sharedInstance().logRateMainMenuCanceled();
    }

    void showTellAFriend() {
        Log.d(TAG, "showTellAFriend");
        // TODO: do we need this?
    }

    void logPurchaseMainMenuShown() {
        Log.d(TAG, "logPurchaseMainMenuShown");
        bfgGameReporting.sharedInstance().logPurchaseMainMenuShown();
    }

    void logPurchasePayWallShown() {
        Log.d(TAG, "logPurchasePayWallShown");
         // The placement is always reported as the fixed name "paywall".
         bfgGameReporting.sharedInstance().logPurchasePayWallShown("paywall");
    }

    /**
     * True only for a freemium build that has not been bought. A freemium unpaid build gives true,
     * a freemium paid build gives false, and a full build gives false.
     */
    public boolean isFreemiumBuild() {
        return  (m_activity.isFreemiumBuild() && !m_activity.isGamePurchased());
    }

    /**
     * By De Morgan this is the exact negation of isFreemiumBuild above, so one of the two is
     * always true and the other false.
     */
    public boolean isGamePurchased() {
        return !m_activity.isFreemiumBuild() || m_activity.isGamePurchased();
    }

    /**
     * The name and title are stored before the permission request, so a deferred save reads the
     * current values. A second call before the permission result overwrites the first call's name
     * and title.
     */
    void saveImageToGallery(String imgName, String imgTitle) {
        Log.d(TAG, "saveImageToGallery, imgName: " + imgName + ", title: " + imgTitle);

        if (m_activity != null) {
            m_galleryImgName = imgName;
            m_galleryImgTitle = imgTitle;

            // when permissions must be requested, the save happens later from the permission result
            if (!m_activity.requestExtendedPermissions(BaseActivity.GALLERY_PERMISSIONS_REQUEST_CODE)) {
                saveImageToGalleryInternal();
            }
        }
    }

    /**
     * Copies the image into the public Pictures folder as "Enchanted_" plus the file name,
     * registers it with the media store, then shows a checkmark toast. Any exception is logged and
     * swallowed, so the caller gets no signal that the save failed.
     */
    void saveImageToGalleryInternal() {
        Log.d(TAG, "saveImageToGalleryInternal, imgName: " +  m_galleryImgName + ", title: " + m_galleryImgTitle);
        if (m_activity != null) {
            try {
                InputStream inputStream = null;
                if (m_obbPath == null) {
                    Log.d(TAG, "saveImageToGallery: read image from apk's assets");
                    AssetManager mgr = m_activity.getAssets();
                    // The asset name is used exactly as passed, including any folders, for example
                    // "shots/a.jpg".
                    inputStream = mgr.open(m_galleryImgName);
                }
                else {
                    Log.d(TAG, "saveImageToGallery: read image from obb: " + m_obbPath);
                    // Entry names must match exactly, with forward slashes. For example,
                    // "shots/a.jpg" is looked up as "assets/shots/a.jpg".
                    String entryName = "assets/" + m_galleryImgName;

                    ZipInputStream zin = null;
                    try {
                        FileInputStream fin = new FileInputStream(m_obbPath);
                        BufferedInputStream bin = new BufferedInputStream(fin);
                        zin = new ZipInputStream(bin);
                        ZipEntry ze = null;
                        // Entries are scanned in order. On a match the loop breaks before
                        // closeEntry, so reading zin returns that entry's bytes. If nothing
                        // matches, inputStream stays null.
                        while ((ze = zin.getNextEntry()) != null) {
                            String zentryName = ze.getName();
                            if( zentryName.equals(entryName) ) {
                                Log.d(TAG, " found");
                                inputStream = zin;
                                break;
                            }
                            zin.closeEntry();
                        }
                    } catch (Exception e) {
                        // A failure while reading the zip leaves inputStream null, so the save is
                        // skipped after logging.
                        android.util.Log.e(TAG, "exception reading from obb: " + e.getMessage(), e);
                    }
                    // Without a match the zip, and the file under it, is closed here.
                    if (inputStream == null && zin != null) {
                        zin.close();
                    }
                }

                // A missing image, from either source, ends the method without a dialog or toast.
                if( inputStream != null ) {
                    //save image into gallery
                    String photoRoll = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).getAbsolutePath();

                    String imgName = m_galleryImgName;
                    // Keeps only the file name. A '/' is looked for first, and a backslash only if
                    // there is no '/'. For example, "shots/a.jpg" gives "a.jpg", "shots\b.jpg"
                    // gives "b.jpg", and "c.jpg" stays as it is.
                    int lastIndex = imgName.lastIndexOf("/");
                    if (lastIndex >= 0) {
                        imgName = m_galleryImgName.substring(lastIndex + 1);
                    } else {
                        lastIndex = imgName.lastIndexOf("\\");
                        if (lastIndex >= 0) {
                            imgName = m_galleryImgName.substring(lastIndex + 1);
                        }
                    }

                    photoRoll += "/" + "Enchanted_" + imgName;
                    Log.v(TAG, "save extracted image to photo roll: " + photoRoll);
                    // FileOutputStream truncates an existing file, so saving the same image twice
                    // replaces the earlier copy.
                    BufferedOutputStream oStream = null;
                    try {
                        oStream = new BufferedOutputStream(new FileOutputStream(photoRoll));
                        byte[] data = new byte[1024];
                        int count;
                        // Copies in chunks of up to 1024 bytes, writing only the count actually
                        // read, until read returns -1.
                        while ((count = inputStream.read(data)) != -1) {
                            oStream.write(data, 0, count);
                        }
                    } finally {
                        // Both streams are closed even when the copy fails. For the zip source,
                        // closing inputStream closes the ZipInputStream and the underlying file
                        // stream.
                        try {
                            if (oStream != null) {
                                oStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }

                    //add file to the media content store so it can be seen in the gallery
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, m_galleryImgTitle);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, m_galleryImgTitle);
                    // Every file is recorded with this MIME type, whatever its extension.
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.ORIENTATION, 0);

                    File f = new File(photoRoll);
                    File parent = f.getParentFile();
                    String path = parent.toString().toLowerCase();
                    String name = parent.getName().toLowerCase();
                    // The bucket groups the image by folder. Its id is the hash of the lowercased
                    // parent path, and its display name is the lowercased folder name, for example
                    // "pictures".
                    values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                    values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                    // Read after the output stream is closed, so the size counts every byte
                    // written.
                    values.put(MediaStore.Images.Media.SIZE, f.length());
                    // The "_data" column tells the media store where the file is, so the gallery
                    // can find it.
                    values.put("_data", photoRoll);

                    ContentResolver cr = m_activity.getContentResolver();
                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    //let the user know the image was saved
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = new Toast(m_activity);
                            ImageView img = new ImageView(m_activity);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            img.setImageResource(R.drawable.checkmark);
                            toast.setView(img);
                            toast.show();
                        }
                    });


                }
            }
            catch (Exception e) {
                android.util.Log.e(TAG, "exception while saving the image: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Call this before a save to read images from the zip. Passing null switches the source back
     * to the APK assets.
     */
    public void setObbPath(String path)
    {
        m_obbPath = path;
    }

}
