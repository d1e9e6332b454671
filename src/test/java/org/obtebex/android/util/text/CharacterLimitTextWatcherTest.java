/*
 * Types characters one at a time through the field's input connection, the way a soft keyboard
 * commits them. The target is an EditText whose watcher limits it to three characters.
 */
package org.obtebex.android.util.text;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CharacterLimitTextWatcherTest {

	@Test
	public void keysTypedPastTheLimitLeaveTheTextAndCursorAlone() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.addTextChangedListener(new CharacterLimitTextWatcher(field, 3));
		InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
		for (char key : "zip90210".toCharArray()) {
			// A new cursor position of 1 puts the cursor after each committed character.
			keyboard.commitText(String.valueOf(key), 1);
		}
		// Only the first three characters stay, and the cursor is left at the end of the kept
		// text.
		assertEquals("zip", field.getText().toString());
		assertEquals(3, field.getSelectionEnd());
	}
}
