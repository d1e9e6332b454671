/*
 * Toggles menu group visibility. collectGroupIds walks every item with MenuItemIterator to gather
 * each distinct group id. The show and hide methods then set the target group one way and every
 * other found group the opposite way. A group id that matches no item is never touched, so
 * showGroupAndHideOthers with such an id hides all groups.
 */
package org.obtebex.android;

import android.view.Menu;
import android.view.MenuItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.obtebex.android.exception.NotImplementedException;

public class Menus {

	/**
	 * The default Android group id.
	 */
	public static final int DEFAULT_GROUP_ID = 0;

	/**
	 * Items added without a group belong to DEFAULT_GROUP_ID and are toggled like any other group.
	 */
	public static void showGroupAndHideOthers(Menu menu, int groupId) {
		for (int id : Menus.collectGroupIds(menu)) {
			if (id == groupId) {
				menu.setGroupVisible(groupId, true);
			} else {
				menu.setGroupVisible(id, false);
			}
		}
	}

	public static void hideGroupAndShowOthers(Menu menu, int groupId) {
		for (int id : Menus.collectGroupIds(menu)) {
			if (id == groupId) {
				menu.setGroupVisible(groupId, false);
			} else {
				menu.setGroupVisible(id, true);
			}
		}
	}

	private static Set<Integer> collectGroupIds(Menu menu) {
		Set<Integer> groupIds = new HashSet<Integer>();
		Iterator<MenuItem> itr = new MenuItemIterator(menu);
		while (itr.hasNext()) {
			MenuItem item = itr.next();
			int id = item.getGroupId();
			if (!groupIds.contains(id)) {
				groupIds.add(id);
			}
		}

		return groupIds;
	}

	private static class MenuItemIterator implements Iterator<MenuItem> {
		int index = 0;
		private final Menu menu;

		public MenuItemIterator(Menu menu) {
			this.menu = menu;
		}

		@Override
		public boolean hasNext() {
			return this.getMenu().size() > this.getIndex();
		}

		@Override
		public MenuItem next() {
			Menu menu = this.getMenu();
			int index = this.getIndex();
			// Items are read by position, and hasNext rechecks the menu size on each call.
			this.setIndex(index + 1);
			return menu.getItem(index);
		}

		@Override
		public void remove() {
			throw new NotImplementedException();
		}

		private int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

		private Menu getMenu() {
			return menu;
		}
	}
}
