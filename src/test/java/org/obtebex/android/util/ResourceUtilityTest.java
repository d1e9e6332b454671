/*
 * Checks that ResourceUtility finds generated resource ids by name and type through a context.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rx30.chwemployeerx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void findsAResourceIdByNameAndType() {
		ResourceUtility resources = ResourceUtility.instance();
		assertEquals(R.raw.beep, resources.getId(context, "beep", "raw"));
		assertEquals(R.color.dragndrop_background, resources.getColorId(context, "dragndrop_background"));
		// An unknown name gives 0, while a null context gives -1, so the two failures can be told
		// apart.
		assertEquals(0, resources.getId(context, "no_such_name", "raw"));
		assertEquals(-1, resources.getId(null, "beep", "raw"));
	}
}
