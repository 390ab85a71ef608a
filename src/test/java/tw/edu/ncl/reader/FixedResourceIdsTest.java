package tw.edu.ncl.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FixedResourceIdsTest {

	@Test
	public void numericIdsInTheCodeResolveToTheirTypes() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Ids the code uses as numbers: menu labels, a login field, a dimen, an array.
		assertEquals("string", res.getResourceTypeName(2131165493));
		assertFalse(res.getString(0x7f070063).isEmpty());
		assertEquals("id", res.getResourceTypeName(2131296808));
		assertEquals("dimen", res.getResourceTypeName(2131361939));
		assertEquals("array", res.getResourceTypeName(2131230728));
		assertEquals(R.string.loading, res.getIdentifier("loading", "string", "tw.edu.ncl.reader"));
	}
}
