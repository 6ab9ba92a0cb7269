/*
 * Robolectric runner that AppTest runs with. It keeps classes under org.apache.http. out of
 * Robolectric's instrumenting class loader, so they load as ordinary classes.
 */
package com.dalbera.dalbera;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

// keeps httpclient's org.apache.http out of the sandbox, so that DefaultHttpClient can do HTTPS
public class SiteRunner extends RobolectricTestRunner {

	public SiteRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration for the method and only adds the excluded package,
		// so every other setting is kept.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
