/*
 * The host's part: Android lets an app targeting an SDK below 21 start and stop its services with
 * implicit intents (the app's player commands are such intents, MusicService and HuibenPlayService
 * take them through the manifest's intent filters); Robolectric refuses them whatever the target.
 * This shadow keeps Android's rule. Host.runServices delivers them.
 */
package standin;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class LegacyServiceIntents extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(intent);
	}
}
