package com.elnobex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnobex.app.R;
import com.elnobex.app.activity.drawer.DrawerActivity;
import com.elnobex.app.activity.nolayout.NoLayoutActivity;
import com.elnobex.app.activity.stack.StackActivity;
import com.elnobex.app.activity.tabbar.TabbarActivity;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.system.ApplicationPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Splash screen. Applies the tint theme and colours from the configuration and shows the branding.
 * It then opens the navigation activity chosen by layout.type.
 */
@ContentView(R.layout.layout_splashscreen)
public class SplashscreenActivity extends BaseActivity {
	
	@InjectView(R.id.icon)
	View mIcon;

	@InjectView(R.id.appTitle)
	View mAppTitle;

	@InjectView(R.id.loading)
	ProgressBar mLoading;

	@InjectView(R.id.splashscreen)
	ViewGroup mSplashscreenView;

	@InjectView(R.id.brand_icon)
	ImageView mBrandImageView;

	@InjectView(R.id.brand_name)
	TextView mBrandNameView;
	
	@InjectView(R.id.powered_by)
	TextView mPoweredByView;

	@Inject
	FilemanagerService mfileManager;

	// animation
	@InjectView(R.id.splash_top)
	ImageView splashTop;

	@InjectView(R.id.splash_bottom)
	ImageView splashBottom;

	@InjectResource(R.anim.splashscreen_animation_top)
	private Animation splashscreenAnimationTop;

	@InjectResource(R.anim.splashscreen_animation_bottom)
	private Animation splashscreenAnimationBottom;

	@InjectResource(android.R.anim.fade_in)
	private Animation showLoadingBar;

	private boolean mShowBrand;
	private String mPoweredBy;
	private boolean mCustomBrandIcon;
	private boolean mHideAnimation;
	private String mIconImage;
	private String mBackgroundImage;
	private boolean mUseCustomBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Carico il pojo della configurazione dell'applicazione

		super.onCreate(savedInstanceState);

		ApplicationPojo application = getApplicationInstance().getApplicationPojo();
		mShowBrand = application.branding;
		mPoweredBy = application.poweredBy;
		mCustomBrandIcon = application.brandingImage;
		mHideAnimation = application.hideDefaultAnimation;
		mIconImage = application.brandingImageURL;
		mBackgroundImage = application.splashscreen_p_bck;
		mUseCustomBackground = application.useCustomSplashscreenBckg;

		String appTint = mApplicationService.getAppConfiguration().styles.tint;

		// Any tint other than LIGHT, including an unknown one, falls through to ThemeDark.
		switch (TintTheme.fromString(appTint)) {
		case LIGHT:
			setTheme(R.style.ThemeLight);
			break;
		case DARK:
		default:
			setTheme(R.style.ThemeDark);
			break;
		}

		// Colori di background della vista
		getWindow().getDecorView().setBackgroundColor(mSettingsService.getTintValue(appTint, TintThemeParam.BACKGROUND_COLOR));

		// Colori del secondary text per il powered by
		mPoweredByView.setTextColor(mSettingsService.getTintValue(appTint, TintThemeParam.SECONDARY_TEXT_COLOR));

		// Colori del text per il nome del brand
		mBrandNameView.setTextColor(mSettingsService.getTintValue(appTint, TintThemeParam.TEXT_COLOR));

		// Impostazione del nome dell'applicazione (App name)
		((TextView) findViewById(R.id.appTitle)).setText(mAppName);

		// Colori del text per il text dell'app name
		((TextView) findViewById(R.id.appTitle)).setTextColor(mSettingsService.getTintValue(appTint, TintThemeParam.TEXT_COLOR));

		// Branding and background are set up first. handleLoading schedules the launch, so it must
		// stay last.
		handleBranding();

		handleCustomBackground();

		handleLoading();

	}

	/**
	 * Gestore del loading e della sua animazione
	 */
	private void handleLoading() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

				// Runs 300 ms after onCreate. Without the animation, launchApp is called at once.
				// Otherwise the end of the bottom animation calls it.
				mLoading.setVisibility(View.VISIBLE);

				if (mHideAnimation) {
					launchApp();
				} else {
					startAnimation();
				}

			}
		}, 300); // 0.3 seconds

	}

	/**
	 * Gestore del caricamento della clip art scelta per la personalizzazione
	 * del background
	 */
	private void handleCustomBackground() {
		if (mUseCustomBackground) {

			// The custom background image is loaded into the whole splash view group.
			mfileManager.getImage("splashscreen", mBackgroundImage, mSplashscreenView);
		}
	}

	/**
	 * Gestore del branding (icona o stringa)
	 */
	private void handleBranding() {

		// Three outcomes: nothing shown, an image only, or the powered-by text with a brand name.
		if (!mShowBrand) {
			// Non devo mostrare nulla
			mPoweredByView.setVisibility(View.GONE);
			mBrandImageView.setVisibility(View.GONE);
			mBrandNameView.setVisibility(View.GONE);
		} else {
			// Si devo mostrare qualcosa per il Branding
			if (mCustomBrandIcon) {
				// Ho una clip art da mostrare
				mfileManager.getImage("splashscreen", mIconImage, mBrandImageView);
				mBrandNameView.setVisibility(View.GONE); // sicurezza!
				mPoweredByView.setVisibility(View.GONE); // sicurezza!
				mBrandImageView.setVisibility(View.VISIBLE);
			} else {
				// Ho una stringa di testo personalizzata
				if (mPoweredBy != null && !"".equals(mPoweredBy.trim())) { // dovrebbe
																			// essere
																			// inutile
					mPoweredByView.setText(mMessages.getMessage("powered_by")); 
					mBrandNameView.setText(mPoweredBy.trim());
					mPoweredByView.setVisibility(View.VISIBLE);
					mBrandNameView.setVisibility(View.VISIBLE);
					mBrandImageView.setVisibility(View.GONE);
				} else {
					// suppongo un branding vuoto, quindi non stampo nulla
					mPoweredByView.setVisibility(View.GONE);
					mBrandImageView.setVisibility(View.GONE);
					mBrandNameView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Avvio dell'applicazione tramite il setup della prima attività
	 */
	private void launchApp() {

		// A further 1.5 s delay. Without the animation the app opens about 1.8 s after onCreate.
		// With it, the delay is 300 ms plus the bottom animation's length plus 1.5 s.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					// Both tracking calls run on every launch from the splash screen.
					mTracking.onInstall();
					mTracking.onSessionStart();

					Intent intent = new Intent();
					intent.setClass(SplashscreenActivity.this, getNavigationIntent());
					startActivity(intent);

					// Elimino questa activity dallo stack di activity.
					finish();

				} catch (Exception e) {
					// errore durante l'avvio della navigazione
					Ln.e(e, "Unable to launch application");
					// On failure the splash screen stays open and shows the exception text.
					Toast.makeText(SplashscreenActivity.this, e.toString(), Toast.LENGTH_LONG).show();
				}
				
			}
		}, 1500); // 1.5 seconds
	}

	/**
	 * Avvio dell'animazione per l'hide dell'immagine di splashscreen
	 */
	private void startAnimation() {

		// The top animation only reveals its image. Only the bottom animation's end launches the
		// app, so if the top one runs longer, the app opens before it finishes.
		splashscreenAnimationTop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				splashTop.setVisibility(View.VISIBLE);
			}
		});

		splashscreenAnimationBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// ND
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// ND
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				splashBottom.setVisibility(View.VISIBLE);

				 launchApp();

			}
		});

		splashTop.startAnimation(splashscreenAnimationTop);
		splashBottom.startAnimation(splashscreenAnimationBottom);
	}

	/**
	 * Determinazione dell'intent di navigazione da usare a seconda della
	 * configurazione di navigazione nell'applicazione TODO: andrà reso
	 * specifico. L'utilizzo di Class<?> non è corretta :)
	 * 
	 * @return la classe dell'activity di navigazione
	 * @throws Exception se il tipo di layout non è valido
	 */
	private Class<?> getNavigationIntent() throws Exception {

		Class<?> navigationClass;
		ApplicationPojo app = mApplicationService.getAppConfiguration();

		// Maps layout.type to an activity; "pageslide" uses DrawerActivity. Any other value,
		// including null, throws. launchApp catches that and shows it as a toast.
		if ("nolayout".equals(app.layout.type)) {
			navigationClass = NoLayoutActivity.class;
		} else if ("tabbar".equals(app.layout.type)) {
			navigationClass = TabbarActivity.class;
		} else if ("pageslide".equals(app.layout.type)) {
			navigationClass = DrawerActivity.class;
		} else if ("stack".equals(app.layout.type)) {
			navigationClass = StackActivity.class;
		} else {
			throw new Exception("Invalid navigation mode");
		}

		return navigationClass;

	}

}
