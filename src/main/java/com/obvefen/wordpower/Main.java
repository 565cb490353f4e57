package com.obvefen.wordpower;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norvazo.Kernel;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.obvefen.wordpower.context.MainApplicationContext;

public class Main extends Activity {
	private Kernel kernel;
	private boolean isKernelStarted = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		
		// Injector setup runs off the UI thread while the loading layout is showing.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Injector injector = Guice.createInjector(new WordPowerModule());
		        final MainApplicationContext applicationContext = injector.getInstance(MainApplicationContext.class);
		        applicationContext.setActivity(Main.this);
				
				kernel = injector.getInstance(Kernel.class);

				// kernel.start is posted to the activity so it runs on the UI thread. A post to the
				// decor view from this thread could be lost while the window is being attached.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						kernel.start();
						isKernelStarted = true;
					}
				});
			}
		}).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Before the kernel starts, configuration changes are not forwarded.
		if (isKernelStarted)
			kernel.orientationChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses before start fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isKernelStarted) {
			kernel.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
