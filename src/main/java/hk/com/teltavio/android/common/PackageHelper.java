/*
 * Wraps a context to check whether a package is installed and to open its market details page.
 */
package hk.com.teltavio.android.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Looks up installed applications and shows applications on Google Play.
 */
public class PackageHelper {

	private Context context;

	public PackageHelper(Context context) {
		this.context = context;
	}

	public boolean isAppInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is absent, so
			// reaching the next line means it is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showAppOnGooglePlay(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
