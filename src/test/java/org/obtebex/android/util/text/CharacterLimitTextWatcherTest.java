package org.obtebex.android.util.text;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CharacterLimitTextWatcherTest {

	@Test
	public void theFieldHoldsUpToTheLimitAndNoMore() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.addTextChangedListener(new CharacterLimitTextWatcher(field, 5));
		field.append("abcde");
		assertEquals("abcde", field.getText().toString());
		field.append("f");
		assertEquals("abcde", field.getText().toString());
	}
}
