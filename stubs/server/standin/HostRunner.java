/*
 * The host's part (not the app's): Robolectric's runner, with org.apache.http left to the class path.
 * The Android jar Robolectric runs holds a few old org.apache.http classes (the https socket factory
 * among them) that clash with the real HttpClient the app is built on; a device's app gets one
 * consistent HttpClient. Tests that reach https URLs and ./start run under this runner.
 */
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// (Robolectric tells sandboxes apart by their classes not acquired, not their packages: naming
		// one such class keeps this runner's sandbox apart from a plain runner's in the same JVM.)
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
