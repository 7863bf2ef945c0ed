/*
 * Round-trips one AppsListItem through a Parcel and checks that each of the seven constructor
 * values comes back through its getter.
 */
package com.security.secure.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsListItemTest {

	@Test
	public void comesBackWholeFromAParcel() {
		Parcel parcel = Parcel.obtain();
		// The two flags are false and true, so writing them in swapped order would fail the test.
		new AppsListItem("com.example.app", "Example", 10, 2000, "1.2", false, true).writeToParcel(parcel, 0);
		// Rewinding is needed because writing left the position at the end, where createFromParcel
		// would read nothing.
		parcel.setDataPosition(0);
		AppsListItem item = AppsListItem.CREATOR.createFromParcel(parcel);
		assertEquals("com.example.app", item.getPackageName());
		assertEquals("Example", item.getApplicationName());
		assertEquals(10, item.getCacheSize());
		assertEquals(2000, item.getAppSize());
		assertEquals("1.2", item.getApplicationVersion());
		assertFalse(item.getIsSystemApp());
		assertTrue(item.getIsBlackListedApp());
	}
}
