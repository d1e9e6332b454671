/*
 * Checks DeviceContacts.createContact against the shadow content resolver. It looks up a contacts
 * group, inserts a starred person, then inserts a group membership with the group id it found.
 * When no group is found, it returns null.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class DeviceContactsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createsAStarredContactInMyContacts() {
		// A cursor that claims a first row and answers 7 for any long column, so the group lookup
		// yields id 7.
		BaseCursor myContacts = new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public long getLong(int column) {
				return 7;
			}

			public void close() {
			}
		};
		ShadowContentResolver resolver = shadowOf(context.getContentResolver());
		resolver.setCursor(Contacts.Groups.CONTENT_URI, myContacts);

		Uri contact = DeviceContacts.createContact(context, "Call the pharmacy");
		assertTrue(contact.toString().startsWith(Contacts.People.CONTENT_URI + "/"));
		// The resolver records inserts in order: the person first, then the membership.
		ContentValues person = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals("Call the pharmacy", person.getAsString(Contacts.People.NAME));
		assertEquals(1, (int) person.getAsInteger(Contacts.People.STARRED));
		assertEquals(7, (int) resolver.getInsertStatements().get(1).getContentValues().getAsInteger(Contacts.GroupMembership.GROUP_ID));
	}

	@Test
	public void withoutAMyContactsGroupNoContactIsReturned() {
		// No cursor is registered for the groups URI here, so the lookup finds nothing and
		// createContact returns null.
		assertNull(DeviceContacts.createContact(context, "Call the pharmacy"));
	}
}
