/*
 * Checks resource and platform lookups by name: PlatformUtil's record for platform 20, ResUtil and
 * MResource ids for layouts and styleables, and MResource.getResourceData against the framework's
 * own R classes.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;

import com.mellerel.superutil.MResource;
import com.mellerel.superutil.PlatformUtil;
import com.mellerel.superutil.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

	@Test
	public void platformUtilReadsMetaInfPlatform() {
		// The platform record for id 20 supplies its game id and its signing key.
		PlatformUtil.Platform platform = PlatformUtil.get_platform(RuntimeEnvironment.getApplication(), "20");
		assertEquals("20", platform.getPlat_form());
		assertEquals("1001", platform.getGame_id());
		assertEquals("demo_sign_key_1001", platform.getKey());
	}

	@Test
	public void layoutsAreFoundByNameAndAnUnknownNameIsZero() {
		Application app = RuntimeEnvironment.getApplication();
		ResUtil resUtil = ResUtil.init(app);
		assertEquals(R.layout.super_warn_dialog, resUtil.layout("super_warn_dialog"));
		// An unknown name gives 0 instead of throwing.
		assertEquals(0, resUtil.layout("super_missing"));
		assertEquals(R.layout.super_float_left, MResource.getIdByName(app, "layout", "super_float_left"));
		assertEquals(0, MResource.getIdByName(app, "layout", "super_missing"));
		// The styleable borderAttrs resolves to an array of two attributes.
		assertEquals(2, resUtil.styleable("borderAttrs").length);
	}

	@Test
	public void resourceDataComesFromTheInnerClassOfThatExactType() {
		// every inner class of android.R has "id" in its name through the package, and R.anim's
		// name is contained in R.animator's
		ContextWrapper framework = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "android";
			}
		};
		assertEquals(android.R.id.text1, MResource.getResourceData(framework, "id", "text1"));
		assertEquals(android.R.animator.fade_in, MResource.getResourceData(framework, "animator", "fade_in"));
		// anim must resolve through R.anim exactly, not through R.animator, whose name contains
		// it.
		assertEquals(android.R.anim.fade_in, MResource.getResourceData(framework, "anim", "fade_in"));
	}
}
