/*
 * Shows and edits the signed-in user's profile: it reads the stored account, loads a User through
 * UserRepository, fills the rows, and lets each row open an editor, dialog or picker whose result
 * is written into a working copy. Two User objects are kept: `user` holds the last confirmed
 * values and `editedUser` holds pending ones. saveProfile sends only their diff; on success it
 * saves locally and re-copies, and on error it resets the copy from `user`. Photo changes go from
 * camera or album to cropping to a multipart upload, social rows bind or unbind through form
 * posts, and a progress bar counts filled fields against the scopes.
 */
package org.n.account.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.obvabex.common.utils.ConvertUtil;
import org.n.account.core.AccountSdk;
import org.n.account.core.contract.PictureLoader;
import org.n.account.core.contract.flow.LoginStarter;
import org.n.account.core.contract.login.ContractApi;
import org.n.account.core.contract.login.FacebookLoginListener;
import org.n.account.core.contract.login.FacebookSdkHelper;
import org.n.account.core.data.DbProvider;
import org.n.account.core.data.EllalorAccountReceiver;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.AvatarLoader;
import org.n.account.core.loader.BindInfoLoader;
import org.n.account.core.loader.CookieRequestInterceptor;
import org.n.account.core.loader.EmptyLoader;
import org.n.account.core.loader.SessionCookieInterceptor;
import org.n.account.core.model.Address;
import org.n.account.core.model.BindInfo;
import org.n.account.core.model.Education;
import org.n.account.core.model.User;
import org.n.account.core.model.UserModel;
import org.n.account.core.model.UserRepository;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.store.LogoutCallback;
import org.n.account.core.utils.CommonUtils;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.core.utils.DialogHelper;
import org.n.account.core.utils.ServerConfig;
import org.n.account.net.NetClient;
import org.n.account.net.NetRequests;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;
import org.n.account.ui.R;
import org.n.account.ui.component.cropview.CropFileUtils;
import org.n.account.ui.data.LocalCountry;
import org.n.account.ui.utils.UiUtils;

/**
 * Request codes tie each launched screen to its result branch: 306 camera, 307 album, 308 crop,
 * 309 name, 310 region, 311 what's-up, 312 id, 313 hobbies, 320 education, 321 address and 322
 * occupation. Codes 323 and 324 are passed only to saveProfile, for gender and birthday, which use
 * in-screen dialogs. saveProfile reuses the same code to choose which single row to refresh after
 * a successful save.
 */
public class ProfileCenterActivity extends SDKActivity implements View.OnClickListener {
    ImageView headerImg;
    private TextView nameTv;
    private TextView genderTv;
    private TextView regionTv;
    private TextView whatsUpTv;
    private TextView idTv;
    private TextView hobbiesTv;
    private TextView occupationTv;
    private TextView educationTv;
    private TextView addressTv;
    private TextView birthdayTv;
    private TextView facebookTv;
    private TextView googleTv;
    private TextView twitterTv;
    private TextView phoneTv;
    private TextView emailTv;
    ImageView backgroundPhotoImg;
    ImageView backImg;
    Button logoutBtn;
    private TextView seekBarTv;
    private ProgressBar progressBar;
    private TextView goldTv;
    private View goldTipLayout;

    /**
     * Built once on first use and reused; its take-photo, album and cancel buttons all route back
     * into onClick.
     */
    private Dialog photoDialog;
    /**
     * Output URI handed to the camera. It is kept here and in saved state because the camera
     * result carries no URI, and the 306 branch reads it to start cropping.
     */
    private Uri photoUri;
    /**
     * 0 selects the avatar path and 1 the background path. It is forwarded to the crop screen and
     * read again when the crop returns, where it chooses "hpic" or "bpic" and decides which image
     * and field receive the uploaded URL. Only the background row sets it in this class, and it
     * survives recreation through the saved state.
     */
    int cropShape = 0;

    Dialog genderDialog;
    private RadioGroup genderGroup;
    EducationDialog educationDialog;

    UserModel account;
    UserRepository userModel;
    /**
     * Last confirmed profile. It is replaced by each load and by each successful save, and it is
     * the base that saveProfile diffs against.
     */
    User user;
    /**
     * Working copy that editors and dialogs write into before saving. It is re-copied from user
     * after each successful save and reset from user when a cloud save fails, which undoes the
     * edit.
     */
    User editedUser;
    LocalCountry region;
    FacebookSdkHelper bindContract;
    /**
     * Set only by updateBindInfo. facebookBound decides whether a tap on the Facebook row starts a
     * bind or asks to unbind.
     */
    boolean facebookBound;
    boolean googleBound;
    boolean twitterBound;
    boolean phoneBound;
    boolean emailBound;

    /**
     * Scope ids that choose which optional rows are shown and counted in the progress bar. A null
     * array or an array containing 0 means the default set. Values come from the intent, else from
     * the shared session bundle, else from the saved state.
     */
    private int[] scopes;
    /**
     * Theme resource id read reflectively in initViews and passed as "theme_id" to the editor and
     * region screens. It stays 0 if the reflective call fails.
     */
    private int themeId;
    /**
     * Raised after any successful save or upload. Once true, a later load result no longer
     * overwrites the rows, and the one-time account sync in loadUser is skipped.
     */
    boolean profileChanged = false;
    /**
     * Raised when hobbies are handed to the web gate, so that onResume reloads the user once on
     * return.
     */
    private boolean pendingRefresh = false;

    TextView dialogTipsSureTv;
    TextView dialogTipsContentTv;
    private BroadcastReceiver receiver;

    /**
     * Latest OkHttp image request, cancelled in onDestroy. Each loadImage call that runs without
     * an image loader replaces it.
     */
    Call loadCall;

    /**
     * Shared by the unbind confirmation, the bind and unbind error notices, and the logout
     * confirmation. Each use reconfigures the sure button.
     */
    private Dialog tipsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores what onSaveInstanceState stored. The photo URI and crop shape matter when the
        // activity is recreated while the camera, album or crop screen is open, since their
        // results depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_profie);
        if (savedInstanceState != null) {
            scopes = savedInstanceState.getIntArray("profile_scopes");
            photoUri = savedInstanceState.getParcelable("photo_uri");
            cropShape = savedInstanceState.getInt("crop_shape", 0);
        }
    }

    @Override
    public final void readIntentData(Intent intent) {
        // Intent scopes take priority and are stored in the session bundle, so a later launch
        // without the extra reuses the same set. With neither source present, scopes stays null,
        // which the rest of the class treats as the default set.
        super.readIntentData(intent);
        scopes = intent.getIntArrayExtra("profile_scopes");
        if (scopes == null) {
            scopes = AuthSession.SessionHolder.getInstance().bundle.getIntArray("profile_scopes");
        } else {
            AuthSession.SessionHolder.getInstance().bundle.putIntArray("profile_scopes", scopes);
        }
    }

    @Override
    public final void initViews() {
        // Views are fetched through DeviceInfo.findView and cast. Later code dereferences these
        // fields without null checks, so each id must exist in aty_profie.
        headerImg = (ImageView) DeviceInfo.findView(this, R.id.header_img);
        nameTv = (TextView) DeviceInfo.findView(this, R.id.name_tv);
        genderTv = (TextView) DeviceInfo.findView(this, R.id.gender_tv);
        regionTv = (TextView) DeviceInfo.findView(this, R.id.region_tv);
        whatsUpTv = (TextView) DeviceInfo.findView(this, R.id.whats_up_tv);
        idTv = (TextView) DeviceInfo.findView(this, R.id.id_tv);
        hobbiesTv = (TextView) DeviceInfo.findView(this, R.id.hobbies_tv);
        facebookTv = (TextView) DeviceInfo.findView(this, R.id.facebook_tv);
        googleTv = (TextView) DeviceInfo.findView(this, R.id.google_tv);
        twitterTv = (TextView) DeviceInfo.findView(this, R.id.twitter_tv);
        phoneTv = (TextView) DeviceInfo.findView(this, R.id.phone_tv);
        emailTv = (TextView) DeviceInfo.findView(this, R.id.email_tv);

        educationTv = (TextView) DeviceInfo.findView(this, R.id.education_tv);
        addressTv = (TextView) DeviceInfo.findView(this, R.id.address_tv);
        birthdayTv = (TextView) DeviceInfo.findView(this, R.id.birthday_tv);
        occupationTv = (TextView) DeviceInfo.findView(this, R.id.occupation_tv);

        backgroundPhotoImg = (ImageView) DeviceInfo.findView(this, R.id.background_photo_img);
        backImg = (ImageView) DeviceInfo.findView(this, R.id.back_img);
        logoutBtn = (Button) DeviceInfo.findView(this, R.id.logout_btn);

        progressBar = (ProgressBar) DeviceInfo.findView(this, R.id.process_bar);
        seekBarTv = (TextView) DeviceInfo.findView(this, R.id.seek_bar_tv);
        goldTv = (TextView) DeviceInfo.findView(this, R.id.gold_tv);
        goldTipLayout = DeviceInfo.findView(this, R.id.ll_gold_tip);
        // Style attributes from the theme control the back icon, the logout button and the title
        // bar colour. The same colour is reused for the progress fill and the percentage text.
        Resources.Theme theme = getTheme();
        if (theme != null) {
            TypedArray styledAttrs = theme.obtainStyledAttributes(R.styleable.ProfileStyle);
            boolean showBackIcon = styledAttrs.getBoolean(R.styleable.ProfileStyle_profile_show_back_icon, false);
            boolean showLogoutBtn = styledAttrs.getBoolean(R.styleable.ProfileStyle_profile_show_logout, true);
            int bgColor = styledAttrs.getColor(R.styleable.ProfileStyle_profile_titleBar_background, getResources().getColor(R.color.n_blue));
            backImg.setVisibility(showBackIcon ? View.VISIBLE : View.GONE);
            logoutBtn.setVisibility(showLogoutBtn ? View.VISIBLE : View.GONE);
            // Below API 21 the back icon is tinted by wrapping its drawable with DrawableCompat,
            // using the theme's title bar text colour list.
            if(Build.VERSION.SDK_INT < 21){
                Drawable drawable = DrawableCompat.wrap(backImg.getDrawable());
                DrawableCompat.setTintList(drawable, styledAttrs.getColorStateList(R.styleable.ProfileStyle_profile_titleBar_textColor));
                backImg.setImageDrawable(drawable);
            }
            // The progress drawable is built in code as two layers. The bottom layer is a rounded
            // background in profile_seek_bg. The top layer is a rounded fill in the title bar
            // colour, wrapped in a left-anchored ScaleDrawable with full horizontal scale, so the
            // bar's level (0 to 10000) widens the fill from the left edge.
            PaintDrawable bg = new PaintDrawable(getResources().getColor(R.color.profile_seek_bg));
            bg.setCornerRadius(UiUtils.dp2px(this, 6.0F));
            PaintDrawable progress = new PaintDrawable(bgColor);
            progress.setCornerRadius(UiUtils.dp2px(this, 6.0F));
            Drawable[] layers = new Drawable[2];
            layers[0] = bg;
            ScaleDrawable sd = new ScaleDrawable(progress, Gravity.LEFT, 1, 0);
            layers[1] = sd;
            LayerDrawable ld = new LayerDrawable(layers);
            progressBar.setProgressDrawable(ld);
            seekBarTv.setTextColor(bgColor);
            // Recycled after the last attribute read; reading styledAttrs after this point is not
            // allowed.
            styledAttrs.recycle();
            try {
                // getThemeResId is called by reflection on ContextThemeWrapper. Any failure is
                // swallowed and leaves themeId at 0, so editors then receive 0 as their theme.
                final Method getThemeResMethod = ContextThemeWrapper.class.getMethod("getThemeResId");
                themeId = (int) getThemeResMethod.invoke(this);
            } catch (Exception e) {
            }
        }
        // With a translucent status bar, the title bar gets top padding equal to the status bar
        // height so that its content sits below the bar.
        if (useTranslucentStatus()) {
            View layout = DeviceInfo.findView(this, R.id.title_bar_layout);
            if (layout != null) {
                layout.setPadding(layout.getPaddingLeft(), DeviceInfo.getStatusBarHeight(this), layout.getPaddingRight(),
                        layout.getPaddingBottom());
            }
        }
        // Back handlers are attached only when the theme shows the back icon, and the title text
        // then finishes the screen too. The isFinishing check stops a second finish from a double
        // tap.
        if (backImg.getVisibility() == View.VISIBLE) {
            DeviceInfo.findView(this, R.id.title_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public final void loadData() {
        // Without a stored account nothing can be shown. If a toaster is configured it is shown
        // with code 40603; otherwise the login screen opens with the same scopes and CLEAR_TOP. In
        // both cases this screen finishes and no other row is filled.
        userModel = new UserRepository(this);
        account = AccountHelper.getAccount(this);
        if (account == null) {
            if (AccountSdk.getToaster() != null) {
                AccountSdk.getToaster().show(this, 40603, "");
            } else {
                Intent intent = new Intent(this, LoginActivityBack.class);
                intent.putExtra("profile_scopes", scopes);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtils.startActivitySafely(this, intent);
            }
            finish();
            return;
        }
        // The header image and name first come from the stored account, so the top row is not
        // blank while loadUser waits on the repository.
        loadImage(headerImg, account.pictureUrl);
        nameTv.setText(account.nickname == null ? "" : account.nickname);
        loadUser(false);
        // Account type 11 hides the logout button and the Facebook row, type 3 hides only the
        // Facebook row, and every other type shows the Facebook row. Type 3 is the same id that
        // updateBindInfo maps to the Facebook text.
        if(account.accountType == 11) {
            logoutBtn.setVisibility(View.GONE);
            findViewById(R.id.bind_facebook_line).setVisibility(View.GONE);
            findViewById(R.id.bind_facebook_layout).setVisibility(View.GONE);
        } else if(account.accountType == 3) {
            findViewById(R.id.bind_facebook_line).setVisibility(View.GONE);
            findViewById(R.id.bind_facebook_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bind_facebook_line).setVisibility(View.VISIBLE);
            findViewById(R.id.bind_facebook_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * refresh=false is the first load from loadData. refresh=true is the reload after returning
     * from the hobbies web page, and it skips the sync and the tip handling. Errors are ignored,
     * so the rows keep what the account supplied.
     */
    private void loadUser(boolean refresh) {
        if (userModel == null) return;
        userModel.load(new NetCallback() {

            @Override
            public final void onResponse(Object o) {
                User data = (User) o;
                // A null result, or a screen that is already finishing, ends here. Otherwise user
                // and editedUser are both replaced, so any edit still pending in editedUser is
                // dropped by a reload.
                if (data == null) return;
                if(isFinishing()) return;

                user = data;
                editedUser = user.copy();

                // Rows are refilled only while nothing has been saved here yet; after a save, the
                // rows already show the saved values.
                if(!profileChanged) {
                    loadImage(headerImg, data.avatar);
                    loadImage(backgroundPhotoImg, data.background);
                    nameTv.setText(data.name == null ? "" : data.name);
                    genderTv.setText(UiUtils.genderText(data.gender));
                    Address address = data.address;
                    // The region name is looked up from the address code in the local country
                    // list. A null or unknown code gives a null region and an empty row, and the
                    // region field is what the region picker later receives.
                    region = LocalCountry.find(ProfileCenterActivity.this, address == null ? null : data.address.code);
                    regionTv.setText(region == null ? "" : region.name);
                    whatsUpTv.setText(data.whatsUp == null ? "" : data.whatsUp);
                    hobbiesTv.setText(data.hobbies == null ? "" : UiUtils.joinList(data.hobbies));
                    // Each bindInfos key is an account type written as a decimal string.
                    // Integer.parseInt throws NumberFormatException on a non-numeric key, which
                    // ends this callback. updateBindInfo also writes each entry back into
                    // editedUser.bindInfos.
                    if (data.bindInfos != null) {
                        for (Map.Entry<String, BindInfo> entry : data.bindInfos.entrySet()) {
                            int accountType = Integer.parseInt(entry.getKey());
                            BindInfo bindInfo = entry.getValue();
                            if (bindInfo != null) {
                                updateBindInfo(accountType, bindInfo, true);
                            }
                        }
                    }
                    occupationTv.setText(data.occupation == null ? "" : data.occupation);
                    educationTv.setText(data.education == null ? "" : data.education.toString());
                    addressTv.setText(address == null || address.name == null ? "" : address.name);
                    // Birthdays are stored as MM/dd/yyyy and shown as yyyy-MM-dd; for example,
                    // 03/07/1990 becomes 1990-03-07. An empty or unparsable value leaves birth
                    // null, and setText(null) shows an empty row.
                    String birth = null;
                    if (!TextUtils.isEmpty(data.birthday)) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        try {
                            Date date = inputFormat.parse(data.birthday);
                            inputFormat.applyPattern("yyyy-MM-dd");
                            birth = inputFormat.format(date);
                        } catch (Exception ignore) {
                        }
                    }
                    birthdayTv.setText(birth);
                }
                if (!refresh) {
                    // When the loaded user has syncState -1 and nothing has been saved yet, the
                    // name and avatar are copied into the content provider's account row wherever
                    // they differ, with the row matched by _id. The update-info action is
                    // broadcast only if a row was actually updated. The user is then saved locally
                    // with the true flag.
                    if(!profileChanged && data.syncState == -1) {
                        if (account != null && user != null) {
                            boolean changed = false;
                            ContentValues values = new ContentValues();
                            if (!TextUtils.equals(account.nickname, user.name)) {
                                values.put("ac_nickname", user.name);
                            }
                            if (!TextUtils.equals(account.pictureUrl, user.avatar)) {
                                values.put("ac_picture_url", user.avatar);
                            }
                            if (values.size() > 0) {
                                changed = ProfileCenterActivity.this.getContentResolver().update(DbProvider.getUri(ProfileCenterActivity.this), values,
                                        "_id=" + account.id, null) > 0;
                            }
                            if (changed) {
                                EllalorAccountReceiver.broadcast(ProfileCenterActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                            }
                        }
                        user.save(ProfileCenterActivity.this, null, true);
                    }
                    // The completion tip shows only when it has not been dismissed for these
                    // scopes and there is a non-empty imp-info string. Its text embeds that string
                    // through Html.fromHtml.
                    if (ProfileHelper.isTipDismissed(ProfileCenterActivity.this, scopes) || TextUtils.isEmpty(getImpInfo())) {
                        goldTipLayout.setVisibility(View.GONE);
                    } else {
                        goldTipLayout.setVisibility(View.VISIBLE);
                        updateProgress(data);
                        goldTv.setText(Html.fromHtml(getString(R.string.profile_top_tip, getImpInfo())));
                    }
                }
            }

            @Override
            public final void onStart() {
                showLoading("", true);
            }

            @Override
            public final void onComplete() {
                hideLoading();
            }

            @Override
            public final void onError(int error, String msg) {
            }
        });
    }

    /**
     * Reads "k_ra_imp_info" from the bundle of ProfileHelper.impInfo. Returns null when impInfo or
     * its bundle is absent.
     */
    private static String getImpInfo() {
        if (ProfileHelper.impInfo != null) {
            final Bundle bundle = ProfileHelper.impInfo.getBundle();
            if (bundle != null) {
                return bundle.getString("k_ra_imp_info");
            }
        }
        return null;
    }

    /**
     * Counts filled fields: four fields checked before the loop (avatar, name, gender, birthday)
     * plus one field per known scope. Gender counts for the values 0, 1 or 2. Example with the
     * default scopes where avatar, name, gender 1 and occupation are filled: 4 of 9 gives 44.4%,
     * which rounds to 44 and then snaps to 40%.
     */
    private void updateProgress(User u) {
        if (ProfileHelper.isTipDismissed(ProfileCenterActivity.this, scopes) ||
                TextUtils.isEmpty(getImpInfo()) || u == null) return;
        int currentScopeSize = 0;
        if(!TextUtils.isEmpty(u.avatar)) currentScopeSize++;
        if(!TextUtils.isEmpty(u.name)) currentScopeSize++;
        if(u.gender == 1 || u.gender == 2 || u.gender == 0) currentScopeSize++;
        if(!TextUtils.isEmpty(u.birthday)) currentScopeSize++;
        // A null list, or a list containing 0 anywhere, is replaced whole by the default set {1,
        // 2, 4, 5, 6}. With that set the total is 4 + 5 = 9.
        int[] cardScopes = scopes;
        if(cardScopes == null) {
            cardScopes = new int[]{1, 2, 4, 5, 6};
        } else {
            for(int scope : cardScopes) {
                if(scope == 0) {
                    cardScopes = new int[]{1, 2, 4, 5, 6};
                    break;
                }
            }
        }
        // A repeated scope id adds to both the filled count and the total each time it appears.
        int totalScopeSize = 4;
        for(int scope : cardScopes) {
            switch (scope) {
                case 1:
                    if(u.address != null && !TextUtils.isEmpty(u.address.code)) currentScopeSize++;
                    break;
                case 2:
                    if(!TextUtils.isEmpty(u.whatsUp)) currentScopeSize++;
                    break;
                case 3:
                    if(u.hobbies != null && u.hobbies.size() > 0) currentScopeSize++;
                    break;
                case 4:
                    if(!TextUtils.isEmpty(u.occupation)) currentScopeSize++;
                    break;
                case 5:
                    if(u.education != null) currentScopeSize++;
                    break;
                case 6:
                    if(u.address != null && !TextUtils.isEmpty(u.address.name)) currentScopeSize++;
                    break;
                default:
                    // unknown scopes do not count toward the total
                    continue;
            }
            totalScopeSize++;
        }
        // Each scope that adds to the filled count also adds to the total, so in the code shown
        // the filled count cannot pass the total. This branch only pins the bar full with "100%".
        if(currentScopeSize > totalScopeSize) {
            progressBar.setMax(totalScopeSize);
            progressBar.setProgress(totalScopeSize);
            seekBarTv.setText("100%");
        } else {
            progressBar.setMax(totalScopeSize);
            // Example: 7 of 9 gives 77.8, which rounds to 78; the remainder is 8, so the result is
            // 70 + 5 = 75%. The bar itself uses the raw count against max = total, so its fill can
            // differ slightly from the printed percentage.
            int rounded = Math.round((float) currentScopeSize / totalScopeSize * 100.0F);
            int remainder = rounded % 10;
            // snap down to a multiple of 5
            int progress = rounded - remainder + (remainder >= 5 ? 5 : 0);
            seekBarTv.setText(progress + "%");
            progressBar.setProgress(currentScopeSize);
        }
    }

    @Override
    public final void bindListeners() {
        // A null array or scope 0 shows the default rows. Scope 3 (hobbies) is shown only when
        // listed explicitly, because showDefaultFields leaves it out, matching the default set in
        // updateProgress. Unknown ids are ignored, and repeated ids only set the same visibility
        // again.
        if (scopes == null) {
            showDefaultFields();
        } else {
            for(int scope : scopes) {
                switch (scope) {
                    case 0:
                        showDefaultFields();
                        break;
                    case 1:
                        findViewById(R.id.region_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.region_layout).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        findViewById(R.id.whats_up_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.whats_up_layout).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        findViewById(R.id.hobbies_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.hobbies_layout).setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        findViewById(R.id.occupation_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.occupation_layout).setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        findViewById(R.id.education_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.education_layout).setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        findViewById(R.id.address_layout_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        // Every row, shown or not, gets this activity as its click listener, and onClick
        // dispatches by view id.
        findViewById(R.id.head_photo_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        findViewById(R.id.region_layout).setOnClickListener(this);
        findViewById(R.id.whats_up_layout).setOnClickListener(this);
        findViewById(R.id.id_layout).setOnClickListener(this);
        findViewById(R.id.hobbies_layout).setOnClickListener(this);
        findViewById(R.id.occupation_layout).setOnClickListener(this);
        findViewById(R.id.education_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        findViewById(R.id.bind_facebook_layout).setOnClickListener(this);
        findViewById(R.id.bind_google_layout).setOnClickListener(this);
        findViewById(R.id.bind_twitter_layout).setOnClickListener(this);
        findViewById(R.id.bind_phone_layout).setOnClickListener(this);
        findViewById(R.id.bind_email_layout).setOnClickListener(this);
        findViewById(R.id.background_layout).setOnClickListener(this);
    }

    private void showDefaultFields() {
        findViewById(R.id.region_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.region_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.whats_up_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.whats_up_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.occupation_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.occupation_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.education_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.education_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.address_layout_line).setVisibility(View.VISIBLE);
        findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Empty URLs are skipped, which keeps the current image. With an image loader configured, the
     * load goes through PictureLoader with the headphoto placeholder and errors are swallowed.
     * Otherwise the bytes are fetched with a new OkHttpClient and decoded, and the bitmap is set
     * on the UI thread because enqueue callbacks run on a background thread.
     */
    private void loadImage(final ImageView imageView, String url) {
        if(TextUtils.isEmpty(url)) return;
        if (AccountSdk.getImageLoader() != null) {
            try {
                AccountSdk.getImageLoader();
                PictureLoader.load(this, imageView, url, ContextCompat.getDrawable(this, R.drawable.headphoto));
            } catch (Exception e) {
            }
            return;
        }
        loadCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        loadCall.enqueue(new Callback() {
            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                byte[] data = response.body().bytes();
                // decodeByteArray returns null for bytes it cannot decode, and
                // setImageBitmap(null) then clears the view. Network failures are ignored
                // entirely.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public final void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * One dispatcher serves the rows and the dialog buttons. Most row branches return early while
     * user is null, meaning before the first load succeeded, because they read or write user and
     * editedUser.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.head_photo_layout) {
        } else if (viewId == R.id.background_layout) {
            if (user == null) return;
            cropShape = 1;
            if (photoDialog == null) {
                photoDialog = new Dialog(this, R.style.AccountUIDialog_Center);
                photoDialog.setCanceledOnTouchOutside(true);
                View content = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
                content.findViewById(R.id.dialog_take_photo_tv).setOnClickListener(this);
                content.findViewById(R.id.dialog_choose_album_tv).setOnClickListener(this);
                content.findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
                photoDialog.setContentView(content);
            }
            DialogHelper.show(photoDialog);
        } else if (viewId == R.id.dialog_take_photo_tv) {
            DialogHelper.dismiss(photoDialog);
            // checkPermission returns true only when the permissions are already granted.
            // Otherwise it requests them, and onRequestPermissionsResult resumes the same action.
            if (checkPermission(306)) {
                takePhoto();
            }
        } else if (viewId == R.id.dialog_choose_album_tv) {
            DialogHelper.dismiss(photoDialog);
            if (checkPermission(307)) {
                pickImageFromAlbum();
            }
        } else if (viewId == R.id.dialog_cancel_tv) {
            DialogHelper.dismiss(photoDialog);
        } else if (viewId == R.id.name_layout) {
            if (user == null) return;
            // Editors receive the current row text, a title, a length limit, the theme id and an
            // edit type. The edited text comes back under "content" with the request code used
            // here, and occupation and address pass -1 as the limit.
            Intent intent = new Intent(ProfileCenterActivity.this, EditContentActivity.class);
            intent.putExtra("content", nameTv.getText().toString());
            intent.putExtra("title", getString(R.string.edit_name));
            intent.putExtra("limit_num", 12);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("edit_type", 16);
            startActivityForResult(intent, 309);
        } else if (viewId == R.id.gender_layout) {
            if (user == null) return;
            // The current gender is read from editedUser, so a pending unsaved value is the one
            // pre-selected.
            int gender = editedUser.gender;
            if (genderDialog == null) {
                genderDialog = new Dialog(this, R.style.AccountUIDialog_Center);
                genderDialog.setCanceledOnTouchOutside(true);
                View content = LayoutInflater.from(this).inflate(R.layout.dialog_set_gender, null);
                genderGroup = (RadioGroup) CommonUtils.findViewIn(content, R.id.gender_rdg);
                genderDialog.setContentView(content);
            }
            // The listener is removed before check() so that pre-selecting the current gender does
            // not itself trigger a save, and it is re-added afterwards.
            genderGroup.setOnCheckedChangeListener(null);
            int rd = R.id.gender_secrecy_rb;
            switch (gender) {
                case 2:
                    rd = R.id.gender_female_rb;
                    break;
                case 1:
                    rd = R.id.gender_male_rb;
                    break;
                default:
                    break;
            }
            genderGroup.check(rd);
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Male maps to 1, female to 2, and the secrecy button or any other id to 0. A
                    // save follows every change, and an unchanged value yields an empty diff, so
                    // no request is sent.
                    int gender = 0;
                    if (checkedId == R.id.gender_male_rb) {
                        gender = 1;
                    } else if (checkedId == R.id.gender_female_rb) {
                        gender = 2;
                    }
                    editedUser.gender = gender;
                    genderDialog.dismiss();
                    if (AccountSdk.getTracker() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "AC_op_profile");
                        bundle.putString("category_s", "Update_gender");
                        bundle.putString("trigger_s", String.valueOf(gender));
                        AccountSdk.getTracker().track(67244405, bundle);
                    }
                    saveProfile(true, 323);
                }
            });
            DialogHelper.show(genderDialog);
        } else if (viewId == R.id.region_layout) {
            if(user == null) return;
            Intent intent = new Intent(ProfileCenterActivity.this, SelectRegionActivity.class);
            intent.putExtra("region", region);
            intent.putExtra("theme_id", themeId);
            startActivityForResult(intent, 310);

        } else if (viewId == R.id.whats_up_layout) {
            if(user == null) return;
            Intent intent = new Intent(ProfileCenterActivity.this, EditContentActivity.class);
            intent.putExtra("content", whatsUpTv.getText().toString());
            intent.putExtra("title", getString(R.string.default_what_s_up));
            intent.putExtra("limit_num", 60);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("edit_type", 17);
            startActivityForResult(intent, 311);
        } else if (viewId == R.id.id_layout) {
            if (user == null) return;
            Intent intent = new Intent(ProfileCenterActivity.this, EditContentActivity.class);
            intent.putExtra("content", idTv.getText().toString());
            intent.putExtra("title", getString(R.string.default_id));
            intent.putExtra("limit_num", 12);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("edit_type", 18);
            startActivityForResult(intent, 312);
        } else if (viewId == R.id.hobbies_layout) {
            if (user == null) return;
            try {
                // The hobbies page URL comes from the server config key "profile.hobbies.u", and
                // an empty value does nothing. With a web gate set, only pendingRefresh is raised
                // so the user reloads on resume; otherwise the URL opens with ACTION_VIEW. Any
                // exception, such as no app able to open it, is swallowed.
                ServerConfig serverConfig = ServerConfig.from(this);
                String url = serverConfig.get("profile.hobbies.u", "");
                if (TextUtils.isEmpty(url)) return;
                if (AccountSdk.getWebGate() != null) {
                    AccountSdk.getWebGate();
                    pendingRefresh = true;
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (viewId == R.id.occupation_layout) {
            if(user == null) return;
            Intent intent = new Intent(ProfileCenterActivity.this, EditContentActivity.class);
            intent.putExtra("content", occupationTv.getText().toString());
            intent.putExtra("title", getString(R.string.default_occupation));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("edit_type", 20);
            startActivityForResult(intent, 322);
        } else if (viewId == R.id.education_layout) {
            if(user == null) return;
            if (educationDialog == null) {
                educationDialog = new EducationDialog(this);
            }
            // The dismiss listener is set again on every click. It saves only when the dialog
            // leaves an education with non-empty text, so dismissing without a choice changes
            // nothing.
            educationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    Education education = educationDialog.education;
                    if (education != null && !TextUtils.isEmpty(education.toString())) {
                        editedUser.education = education;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_education");
                            bundle.putString("trigger_s", education.toString());
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 320);
                    }
                }
            });
            educationDialog.content = educationTv.getText().toString();
            DialogHelper.show(educationDialog);
        } else if (viewId == R.id.address_layout) {
            if(user == null) return;
            Intent intent = new Intent(ProfileCenterActivity.this, EditContentActivity.class);
            intent.putExtra("address", user.address);
            intent.putExtra("title", getString(R.string.default_address));
            intent.putExtra("limit_num", -1);
            intent.putExtra("theme_id", themeId);
            intent.putExtra("edit_type", 22);
            startActivityForResult(intent, 321);
        } else if (viewId == R.id.birthday_layout) {
            if (user == null) return;
            // The picker starts on the stored birthday, or on today when the birthday is empty or
            // unparsable. Month indexes are zero-based in both DatePicker and Calendar, so they
            // pass straight through.
            String birth = user.birthday;
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (!TextUtils.isEmpty(birth)) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    Date date = inputFormat.parse(birth);
                    calendar.setTime(date);
                } catch (ParseException ignore) {
                }
            }
            int theme;
            // The Material light alert dialog theme is used from Lollipop onward, and Holo Light
            // before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = android.R.style.Theme_Material_Light_Dialog_Alert;
            } else {
                theme = AlertDialog.THEME_HOLO_LIGHT;
            }
            new DatePickerDialog(this, theme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    // Written in the stored MM/dd/yyyy form; the 324 case of saveProfile converts
                    // it for display.
                    String birthdayStr = outputFormat.format(calendar.getTime());
                    editedUser.birthday = birthdayStr;
                    saveProfile(true, 324);
                    if (AccountSdk.getTracker() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "AC_op_profile");
                        bundle.putString("category_s", "Update_birthday");
                        bundle.putString("trigger_s", birthdayStr);
                        AccountSdk.getTracker().track(67244405, bundle);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (viewId == R.id.bind_facebook_layout) {
            if(user == null) return;
            // When the account is unbound, Facebook login starts through the helper and the token
            // is posted to bind; the helper's activity result reaches it through the default
            // branch of onActivityResult. When it is bound, a confirmation tagged with type 3
            // appears, and its sure button comes back here as dialog_tips_sure_tv.
            if (!facebookBound) {
                if (bindContract == null) {
                    bindContract = new FacebookSdkHelper(this);
                }
                bindContract.start(new FacebookLoginListener() {
                    @Override
                    public final void onTokenReceived(String token) {
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_auth");
                            bundle.putString("category_s", "facebook");
                            bundle.putString("from_source_s", "page_profile");
                            bundle.putString("result_code_s", "true");
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        bindAccount(getString(R.string.facebook), token);
                    }

                    @Override
                    public final void onAllowed() {
                    }

                    @Override
                    public final void onDenied() {
                    }
                });
            } else {
                showTipsDialog(3, String.format(Locale.US, getString(R.string.notice_unbind), getString(R.string.facebook)), null, this);
            }
        } else if (viewId == R.id.dialog_tips_sure_tv) {
            DialogHelper.dismiss(tipsDialog);
            if(user == null) return;
            // The tag set by showTipsDialog carries the account type to unbind. Only the Facebook
            // prompt passes this activity as the sure listener, so in this class the branch
            // follows that prompt.
            int type = (Integer) v.getTag();
            unBindAccount(type);
        } else if (viewId == R.id.dialog_tips_cancel_tv) {
            DialogHelper.dismiss(tipsDialog);
        }
    }

    /**
     * Posts account_type 3, the token, a timestamp and device params to user/bind. The BindInfo
     * parsed by BindInfoLoader is recorded as the Facebook binding and saved locally. accountName
     * is used only in the text for error 40017.
     */
    private void bindAccount(final String accountName, String token) {
        if (isFinishing()) return;
        UserRepository repository = userModel;
        NetCallback callback = new NetCallback() {
            @Override
            public final void onStart() {
                showLoading("");
            }

            @Override
            public final void onComplete() {
                hideLoading();
            }

            @Override
            public final void onError(int error, String msg) {
                if (error == 40017) {
                    showTipsDialog(0,
                            getString(R.string.account_bind_error, accountName), getString(R.string.default_sure), null);
                } else {
                    if (AccountSdk.getToaster() != null) {
                        if (error == -4114) {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_network_error, getString(R.string.bind)));
                        } else {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_unknown_error, getString(R.string.bind)));
                        }
                    }
                }
            }

            @Override
            public final void onResponse(Object o) {
                BindInfo info = (BindInfo) o;
                if (info == null) return;
                if (isFinishing()) return;
                updateBindInfo(3, info, true);
                // Saves editedUser, just changed by updateBindInfo, over user locally, then
                // re-copies it so that both objects match again.
                user.save(ProfileCenterActivity.this, editedUser, false);
                user = editedUser.copy();
                if (AccountSdk.getToaster() != null) {
                    AccountSdk.getToaster().show(getApplicationContext(), -4116,
                            getString(R.string.common_success, getString(R.string.bind)));
                }
            }
        };
        // setUrl and post return the NetCall used to set the body, callback, parser and cookie
        // interceptor. The original call is then built and enqueued.
        NetCall call = NetClient.getInstance(repository.context).newCall();
        NetCall request = call.setUrl(ApiRequests.getUrl(repository.context, "user/bind")).post();
        Context context = repository.context;
        FormBody.Builder form = new FormBody.Builder().add("account_type", "3").add("timestamp", String.valueOf(System.currentTimeMillis()));
        form.add("access_token", token);
        DeviceInfo.addDeviceParams(context, form);
        request.setBody(form.build()).setCallback(callback).setParser(new BindInfoLoader(repository.context))
                .addRequestInterceptor(new CookieRequestInterceptor(repository.context));
        call.build().enqueue();
    }

    /**
     * Builds the dialog once. An empty right label falls back to the unbind text, and a null
     * listener makes the sure button only dismiss. type is stored as the button's tag for
     * onClick's unbind branch, and the cancel button always routes to onClick.
     */
    final void showTipsDialog(int type, String content, String right, View.OnClickListener rightListener) {
        if (tipsDialog == null) {
            tipsDialog = new Dialog(this, R.style.AccountUIDialog_Center);
            tipsDialog.setCanceledOnTouchOutside(true);
            View content1 = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
            dialogTipsSureTv = content1.findViewById(R.id.dialog_tips_sure_tv);
            content1.findViewById(R.id.dialog_tips_cancel_tv).setOnClickListener(this);
            dialogTipsContentTv = content1.findViewById(R.id.dialog_tips_content_tv);
            tipsDialog.setContentView(content1);
        }
        if(!TextUtils.isEmpty(right)) {
            dialogTipsSureTv.setText(right);
        } else {
            dialogTipsSureTv.setText(R.string.unbind);
        }
        if(rightListener == null) {
            dialogTipsSureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismiss(tipsDialog);
                }
            });
        } else {
            dialogTipsSureTv.setOnClickListener(rightListener);
        }
        dialogTipsSureTv.setTag(type);
        dialogTipsContentTv.setText(content);
        DialogHelper.show(tipsDialog);
    }

    /**
     * The album result returns under 307. A failure to start, such as no picker app, is swallowed.
     */
    private void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 307);
        } catch (Exception e) {
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String photoFileName = "take_photo_" + System.currentTimeMillis() + ".jpg";
        File photoPath = new File(UiUtils.getPhotoDir(this), photoFileName);
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoPath);
        } else {
            photoUri = Uri.fromFile(photoPath);
        }
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            startActivityForResult(intent, 306);
        } catch (Exception e) {
        }
    }

    /**
     * Request code 306 needs storage and camera permissions, and 307 needs storage only. Any other
     * code returns true without checking anything.
     */
    private boolean checkPermission(int requestCode) {
        if (requestCode == 306) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        } else if (requestCode == 307) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 306) {
            if (grantResults != null && grantResults.length > 0) {
                boolean allGranted = true;
                // The camera continues only if every requested permission was granted; a denial
                // just returns without a message.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    takePhoto();
                }
            }
        } else if (requestCode == 307) {
            // Unlike the camera path, a denied album permission shows a short toast.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromAlbum();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Results that are not RESULT_OK, cancellations included, are ignored for every code,
     * including bind results forwarded in the default branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 307:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The picked URI is resolved to a file, and its header is matched
                            // against a small table. Only types labelled jpg or png go on to
                            // cropping; others show the unsupported-format toast, and an
                            // unresolvable file gives a null type and the same toast.
                            File file = CropFileUtils.resolveFile(this, uri);
                            Map<String, String> fileTypes = new HashMap<String, String>();
                            fileTypes.put("FFD8FF", "jpg");
                            fileTypes.put("89504E", "png");
                            fileTypes.put("474946", "gif");
                            fileTypes.put("49492A", "tif");
                            fileTypes.put("424D36", "bmp");
                            String fileHeader = file == null ? null : CommonUtils.getFileHeader(file);
                            String fileType = file == null ? null : fileTypes.get(fileHeader);
                            if (TextUtils.equals(fileType, "jpg") || TextUtils.equals(fileType, "jpeg") || TextUtils.equals(fileType, "png")) {
                                Intent intent = new Intent(ProfileCenterActivity.this, CropPhotoActivity.class);
                                intent.setData(data.getData());
                                intent.putExtra("crop_shape", cropShape);
                                startActivityForResult(intent, 308);
                            } else {
                                if (AccountSdk.getToaster() != null) {
                                    AccountSdk.getToaster().show(getApplicationContext(), -4116, getString(R.string.image_format_not_support));
                                }
                            }
                        }
                    }
                    break;
                // The camera result carries no URI, so photoUri, saved before launch, names the
                // file to crop.
                case 306: {
                    Intent intent = new Intent(ProfileCenterActivity.this, CropPhotoActivity.class);
                    intent.setData(photoUri);
                    intent.putExtra("crop_shape", cropShape);
                    startActivityForResult(intent, 308);
                    break;
                }
                // The crop screen returns a URI whose path is used directly as a local file. Any
                // exception while building the request, such as a failed MD5, is swallowed, and
                // then nothing is uploaded and no message appears.
                case 308:
                    if (data != null) {
                        final Uri ur = data.getData();
                        try {
                            UserRepository repository = userModel;
                            File file = new File(ur.getPath());
                            String picType;
                            if (cropShape == 0) {
                                picType = "hpic";
                            } else {
                                picType = "bpic";
                            }
                            NetCallback callback = new NetCallback() {
                                @Override
                                public final void onStart() {
                                    showLoading("");
                                }

                                @Override
                                public final void onComplete() {
                                    hideLoading();
                                }

                                @Override
                                public final void onError(int error, String msg) {
                                    if (AccountSdk.getToaster() != null) {
                                        if (error == -4114) {
                                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                                    getString(R.string.common_network_error, getString(R.string.save)));
                                        } else {
                                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                                    getString(R.string.common_unknown_error, getString(R.string.save)));
                                        }
                                    }
                                }

                                @Override
                                public final void onResponse(Object o) {
                                    // The parser yields a map in which "upic" holds the uploaded
                                    // picture URL. profileChanged is raised so a later load will
                                    // not overwrite the rows.
                                    Map map = (Map) o;
                                    if (map == null) return;
                                    profileChanged = true;
                                    if (cropShape == 0) {
                                        editedUser.avatar = (String) map.get("upic");
                                        if(!isFinishing()) {
                                            if(AccountSdk.getImageLoader() != null) {
                                                try {
                                                    AccountSdk.getImageLoader();
                                                    PictureLoader.load(ProfileCenterActivity.this, headerImg, editedUser.avatar, null);
                                                } catch(Exception e) {
                                                }
                                            } else {
                                                // Without an image loader, the cropped local file is
                                                // shown directly instead of downloading the returned
                                                // URL.
                                                headerImg.setImageDrawable(Drawable.createFromPath(ur.getPath()));
                                            }
                                        }
                                    } else {
                                        if(!isFinishing()) {
                                            backgroundPhotoImg.setImageDrawable(Drawable.createFromPath(ur.getPath()));
                                        }
                                        editedUser.background = (String) map.get("upic");
                                    }
                                    // Only the avatar is mirrored into the stored account, and the
                                    // broadcast that follows announces the change.
                                    if (cropShape == 0) {
                                        account.pictureUrl = editedUser.avatar;
                                        account.save(ProfileCenterActivity.this);
                                    }
                                    EllalorAccountReceiver.broadcast(ProfileCenterActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                                    // cloud=false skips the profile update request and only saves
                                    // editedUser locally and re-copies it.
                                    saveProfile(false, -1);
                                }
                            };
                            if (AccountSdk.getTracker() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "AC_op_profile");
                                bundle.putString("category_s", "Upload_avatar");
                                bundle.putString("type_s", picType);
                                AccountSdk.getTracker().track(67244405, bundle);
                            }
                            NetCall call = NetClient.getInstance(repository.context).newCall();
                            NetCall request = call.setUrl(ApiRequests.getPicUrl(repository.context)).post();
                            Context context = repository.context;
                            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                            MediaType formType = MultipartBody.FORM;
                            multipartBuilder.setType(formType);
                            MediaType fileType = MediaType.parse("multipart/form-data");
                            RequestBody fileBody = RequestBody.create(fileType, file);
                            MultipartBody.Part filePart = MultipartBody.Part.createFormData("pic", file.getName(), fileBody);
                            // The MD5 of the cropped file is sent as file_sign together with
                            // pic_type.
                            String fileMD5 = ConvertUtil.getFileMD5(file);
                            if (TextUtils.isEmpty(fileMD5)) {
                                throw new Exception("Get the md5 of file:" + file.getPath() + " failed");
                            }
                            multipartBuilder.addFormDataPart("file_sign", fileMD5).addFormDataPart("pic_type", picType);
                            CommonUtils.addCommonParts(context, multipartBuilder);
                            multipartBuilder.addPart(filePart);
                            // the same form fields are encoded once more and kept under the upload url
                            FormBody.Builder signBuilder = new FormBody.Builder();
                            signBuilder.add("file_sign", fileMD5).add("pic_type", picType);
                            DeviceInfo.addDeviceParams(context, signBuilder);
                            FormBody signForm = signBuilder.build();
                            Buffer buffer = new Buffer();
                            signForm.writeTo(buffer);
                            Charset charset = Charset.forName("UTF-8");
                            MediaType contentType = signForm.contentType();
                            // The charset falls back to UTF-8 when the form's content type names
                            // none.
                            Charset bodyCharset = contentType != null ? contentType.charset(charset) : charset;
                            AuthSession session = AuthSession.SessionHolder.getInstance();
                            String key = ApiRequests.getPicUrl(context);
                            String value = buffer.readString(bodyCharset);
                            // Stored in the shared session bundle under the upload URL as its key.
                            session.bundle.putString(key, value);
                            // build() throws for a body without parts; the file part added above
                            // means that only happens if that add is removed.
                            request.setBody(multipartBuilder.build()).setCallback(callback)
                                    .setParser(new AvatarLoader(repository.context))
                                    .addRequestInterceptor(new SessionCookieInterceptor(repository.context));
                            call.build().enqueue();
                        } catch (Exception ex) {
                        }
                    }
                    break;
                // Each editor result writes one field into editedUser and calls saveProfile with
                // its request code, so only that row refreshes on success. A null editedUser,
                // meaning no load has finished yet, drops the result.
                case 309:
                    if (data != null && editedUser != null) {
                        String name = data.getStringExtra("content");
                        editedUser.name = name;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_nickname");
                            bundle.putString("trigger_s", name);
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 309);
                    }
                    break;
                case 310:
                    if (data != null && editedUser != null) {
                        // The chosen region is also kept in the field, because saveProfile's 310
                        // case reads region.name for the row. A null region saves nothing.
                        region = data.getParcelableExtra("region");
                        if (region != null) {
                            if (editedUser.address == null) {
                                editedUser.address = new Address();
                            }
                            editedUser.address.code = region.code;
                            if (AccountSdk.getTracker() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "AC_op_profile");
                                bundle.putString("category_s", "Update_region");
                                bundle.putString("trigger_s", region != null ? region.name : "");
                                AccountSdk.getTracker().track(67244405, bundle);
                            }
                            saveProfile(true, 310);
                        }
                    }
                    break;
                case 311:
                    if (data != null && editedUser != null) {
                        String whatsUp = data.getStringExtra("content");
                        editedUser.whatsUp = whatsUp;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_whatsup");
                            bundle.putString("trigger_s", whatsUp);
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 311);
                    }
                    break;
                case 312:
                    if (data != null && editedUser != null) {
                        String id = data.getStringExtra("content");
                        editedUser.id = id;
                        saveProfile(true, 312);
                    }
                    break;
                case 313:
                    if (data != null && editedUser != null) {
                        // Hobbies arrive as a string list under "hobbies" and replace the stored
                        // list as a whole.
                        ArrayList<String> hobbies = data.getStringArrayListExtra("hobbies");
                        editedUser.hobbies = hobbies;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_hobbies");
                            bundle.putString("trigger_s", hobbies.toString());
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 313);
                    }
                    break;
                case 322:
                    if (data != null && editedUser != null) {
                        String occupation = data.getStringExtra("content");
                        editedUser.occupation = occupation;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_workExp");
                            bundle.putString("trigger_s", occupation);
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 322);
                    }
                    break;
                case 320:
                    if (data != null && editedUser != null) {
                        Education education = data.getParcelableExtra("education");
                        editedUser.education = education;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_education");
                            bundle.putString("trigger_s", education.toString());
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 320);
                    }
                    break;
                case 321:
                    if(data != null && editedUser != null) {
                        Address address= data.getParcelableExtra("address");
                        editedUser.address = address;
                        if (AccountSdk.getTracker() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name_s", "AC_op_profile");
                            bundle.putString("category_s", "Update_address");
                            bundle.putString("trigger_s", address.name != null ? address.name : "");
                            AccountSdk.getTracker().track(67244405, bundle);
                        }
                        saveProfile(true, 321);
                    }
                    break;
                default:
                    // Codes not handled above go to the Facebook helper, which processes its own
                    // login result.
                    if(bindContract != null) {
                        bindContract.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * cloud=false saves editedUser locally over user and re-copies it, with no network call.
     * cloud=true sends only user.diff(editedUser), and an empty diff returns with no request and
     * no toast. On success the account nickname is updated if the name changed, the update-info
     * action is broadcast, progress is recalculated, the local copy is saved, and the row named by
     * requestCode is refreshed.
     */
    private void saveProfile(boolean cloud, int requestCode) {
        if (!cloud) {
            user.save(ProfileCenterActivity.this, editedUser, false);
            user = editedUser.copy();
        } else {
            if(user.diff(editedUser).isEmpty()) return;
            userModel.update(user.diff(editedUser), new NetCallback() {
                @Override
                public final void onStart() {
                    showLoading("");
                }

                @Override
                public final void onComplete() {
                    hideLoading();
                }

                @Override
                public final void onError(int error, String msg) {
                    // Resetting from user undoes the failed edit, so the next save does not resend
                    // it. Error -4114 shows the network message, 2 the exceed message, and any
                    // other code the generic one.
                    editedUser = user.copy();
                    if (AccountSdk.getToaster() != null) {
                        if (error == -4114) {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_network_error, getString(R.string.save)));
                        } else if (error == 2) {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_exceed_error));
                        } else {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_unknown_error, getString(R.string.save)));
                        }
                    }
                }

                @Override
                public final void onResponse(Object o) {
                    // Raised before the guard, so later loads skip refilling rows even when the
                    // rest of this callback is skipped.
                    profileChanged = true;
                    if (user == null || editedUser == null || isFinishing()) {
                        return;
                    }
                    // Compared before user is overwritten below; after the copy, the two names
                    // would always match.
                    if (account != null && !TextUtils.equals(user.name, editedUser.name)) {
                        account.nickname = editedUser.name;
                        account.save(ProfileCenterActivity.this);
                    }
                    EllalorAccountReceiver.broadcast(ProfileCenterActivity.this, "org.ellalor.account.action.UPDATE_INFO");
                    updateProgress(editedUser);
                    user.save(ProfileCenterActivity.this, editedUser, false);
                    user = editedUser.copy();
                    // Only the edited row is refreshed. Codes without a case, such as -1 from the
                    // upload path, change no text.
                    switch (requestCode) {
                        case 309:
                            nameTv.setText(editedUser.name);
                            break;
                        case 323:
                            genderTv.setText(UiUtils.genderText(editedUser.gender));
                            break;
                        case 310:
                            regionTv.setText(region != null ? region.name : "");
                            break;
                        case 311:
                            whatsUpTv.setText(editedUser.whatsUp);
                            break;
                        case 312:
                            idTv.setText(editedUser.id);
                            break;
                        case 313:
                            if (editedUser.hobbies != null) {
                                hobbiesTv.setText(UiUtils.joinList(editedUser.hobbies));
                            }
                            break;
                        case 322:
                            occupationTv.setText(editedUser.occupation);
                            break;
                        case 320:
                            educationTv.setText(editedUser.education.toString());
                            break;
                        case 321:
                            addressTv.setText(editedUser.address.name != null ? editedUser.address.name : "");
                            break;
                        case 324: {
                            // Converts the stored MM/dd/yyyy form to yyyy-MM-dd for display, as in
                            // loadUser, and a parse failure leaves the row unchanged.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            try {
                                Date date = inputFormat.parse(editedUser.birthday);
                                inputFormat.applyPattern("yyyy-MM-dd");
                                birthdayTv.setText(inputFormat.format(date));
                            } catch (Exception e) {
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    if (AccountSdk.getToaster() != null) {
                        AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                getString(R.string.common_success, getString(R.string.save)));
                    }
                }
            });
        }
    }

    /**
     * Type 3 sets Facebook, 2 Google, 6 phone and 5 email, and unbound rows show bind_not_set.
     * Type 4 sets only the Twitter flag and leaves its text as is. bindInfo may be null only with
     * bind=false.
     */
    final void updateBindInfo(int accountType, BindInfo bindInfo, boolean bind) {
        switch (accountType) {
            case 3:
                facebookBound = bind;
                facebookTv.setText(bind ? bindInfo.account : getString(R.string.bind_not_set));
                break;
            case 2:
                googleBound = bind;
                googleTv.setText(bind ? bindInfo.account : getString(R.string.bind_not_set));
                break;
            case 4:
                twitterBound = bind;
                break;
            case 6:
                phoneBound = bind;
                phoneTv.setText(bind ? bindInfo.account : getString(R.string.bind_not_set));
                break;
            case 5:
                emailBound = bind;
                emailTv.setText(bind ? bindInfo.account : getString(R.string.bind_not_set));
                break;
            default:
                break;
        }
        // The change is mirrored into editedUser.bindInfos, keyed by the type as a string, so the
        // next local save keeps it. Nothing is mirrored while editedUser or its map is null.
        if (editedUser != null && editedUser.bindInfos != null) {
            if (bind) {
                if (bindInfo != null) {
                    editedUser.bindInfos.put(String.valueOf(accountType), bindInfo);
                }
            } else {
                editedUser.bindInfos.remove(String.valueOf(accountType));
            }
        }
    }

    /**
     * Posts the account type, a timestamp and device params to user/unbind. Success clears the
     * binding locally and saves it. Error 40019 shows a dialog with account_unbind_error, and
     * other codes a toast.
     */
    private void unBindAccount(final int accountType) {
        if (isFinishing()) return;
        UserRepository repository = userModel;
        NetCallback callback = new NetCallback() {
            @Override
            public final void onStart() {
                showLoading("");
            }

            @Override
            public final void onComplete() {
                hideLoading();
            }

            @Override
            public final void onError(int error, String msg) {
                if (error == 40019) {
                    showTipsDialog(0,
                            getString(R.string.account_unbind_error), getString(R.string.default_sure), null);
                } else {
                    if (AccountSdk.getToaster() != null) {
                        if (error == -4114) {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_network_error, getString(R.string.unbind)));
                        } else {
                            AccountSdk.getToaster().show(getApplicationContext(), -4116,
                                    getString(R.string.common_unknown_error, getString(R.string.unbind)));
                        }
                    }
                }
            }

            @Override
            public final void onResponse(Object o) {
                if (isFinishing()) return;
                updateBindInfo(accountType, null, false);
                user.save(ProfileCenterActivity.this, editedUser, false);
                user = editedUser.copy();
                if (AccountSdk.getToaster() != null) {
                    AccountSdk.getToaster().show(getApplicationContext(), -4116,
                            getString(R.string.common_success, getString(R.string.unbind)));
                }
            }
        };
        NetCall call = NetClient.getInstance(repository.context).newCall();
        NetCall request = call.setUrl(ApiRequests.getUrl(repository.context, "user/unbind")).post();
        Context context = repository.context;
        // The account type goes as a decimal string, matching the keys used in bindInfos.
        FormBody.Builder form = new FormBody.Builder().add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));
        DeviceInfo.addDeviceParams(context, form);
        request.setBody(form.build()).setCallback(callback).setParser(new BindInfoLoader(repository.context))
                .addRequestInterceptor(new CookieRequestInterceptor(repository.context));
        call.build().enqueue();
    }

    /**
     * The single View parameter matches the signature of a layout onClick handler. Confirming
     * captures the stored account and removes it locally before the logout post, whose cookie
     * interceptor receives the captured account. The screen finishes without waiting for the
     * response.
     */
    public void logout(View view) {
        showTipsDialog(0, getString(R.string.exit_login), getString(R.string.default_exit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(tipsDialog);
                if(isFinishing()) return;
                if (AccountSdk.getToaster() != null) {
                    AccountSdk.getToaster();
                }
                Context applicationContext = getApplicationContext();
                NetCallback callback = new NetCallback() {

                    @Override
                    public final void onError(int code, String message) {
                    }

                    @Override
                    public final void onResponse(Object o) {
                        // After a successful logout, if login type 11 is enabled and no account
                        // remains, a type-11 login starts. Its ErrorCodeException is only printed.
                        Context mContext = getApplicationContext();
                        if (DeviceInfo.isLoginTypeEnabled(11) && AccountHelper.getAccount(mContext) == null) {
                            try {
                                LoginStarter.start(mContext, 11).execute(null);
                            } catch (ErrorCodeException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public final void onStart() {

                    }

                    @Override
                    public final void onComplete() {

                    }
                };
                // Read before removeAccount, so the interceptor still receives the account that is
                // being logged out.
                UserModel loggedOut = AccountHelper.getAccount(applicationContext);
                AccountHelper.removeAccount(applicationContext);
                ContractApi contractApi = new ContractApi(applicationContext);
                LogoutCallback logoutCallback = new LogoutCallback(callback);
                NetCall call = NetClient.getInstance(contractApi.context).newCall();
                call.setUrl(ApiRequests.getUrl(contractApi.context, "user/logout")).post()
                        .setBody(ApiRequests.createDefaultRequest(contractApi.context)).setCallback(logoutCallback)
                        .setParser(new EmptyLoader(contractApi.context))
                        .addRequestInterceptor(new CookieRequestInterceptor(contractApi.context, loggedOut));
                call.build().enqueue();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending user-info and image requests are cancelled first, so their callbacks do not
        // update this screen after it is destroyed.
        NetRequests.cancel("user/getinfo");
        if (loadCall != null && !loadCall.isCanceled()) {
            loadCall.cancel();
        }
        // If the progress tip is visible, its last percentage text is tracked once as the screen
        // closes.
        if (AccountSdk.getTracker() != null
                && seekBarTv != null
                && goldTipLayout != null && goldTipLayout.getVisibility() == View.VISIBLE) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AC_op_profile");
            bundle.putString("category_s", "Update_profile_progress");
            bundle.putString("type_s", seekBarTv.getText().toString());
            AccountSdk.getTracker().track(67244405, bundle);
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, with any failure ignored and the field cleared.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each hobbies visit triggers exactly one
        // refresh.
        if(pendingRefresh) {
            pendingRefresh = false;
            loadUser(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that `onCreate` can restore the scopes, photo URI and crop shape after recreation.
        if(outState != null && scopes != null) {
            outState.putIntArray("profile_scopes", scopes);
        }
        if (outState != null) {
            outState.putParcelable("photo_uri", photoUri);
            outState.putInt("crop_shape", cropShape);
        }
    }
}
