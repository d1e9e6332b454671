/*
 * Checks Menus' group toggles on a real Menu taken from a PopupMenu, with one item in each of
 * groups 0, 1 and 2.
 */
package org.obtebex.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Encodes visibility as one character per item: the group id if the item is visible, "-" if
	 * hidden. So "-1-" means only group 1 shows.
	 */
	private static String visible(Menu menu) {
		String groups = "";
		for (int i = 0; i < menu.size(); i++) {
			groups += menu.getItem(i).isVisible() ? menu.getItem(i).getGroupId() : "-";
		}
		return groups;
	}

	@Test
	public void showsOneGroupAndHidesTheOthersOrTheReverse() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
		for (int group = 0; group < 3; group++) {
			menu.add(group, Menu.NONE, Menu.NONE, "item" + group);
		}
		Menus.showGroupAndHideOthers(menu, 1);
		assertEquals("-1-", visible(menu));
		Menus.hideGroupAndShowOthers(menu, 1);
		assertEquals("0-2", visible(menu));
		// A group with no items hides every item, giving "---".
		Menus.showGroupAndHideOthers(menu, 9);
		assertEquals("---", visible(menu));
	}
}
