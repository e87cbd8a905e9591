package com.ralveto.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

	@Test
	public void saveLogoutAndReload_keepAccountInPreferences() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserManager manager = UserManager.getInstance();
		manager.init(ctx);
		manager.saveUser("tom", "pw1", "u1");
		UserInfo fromServer = new UserInfo();
		fromServer.uid = "u1";
		manager.saveUser(fromServer);

		manager.init(ctx);
		UserInfo user = manager.getCurrentUser();
		assertTrue(manager.isLoggedIn(user));
		assertEquals("tom", user.getUserName());
		assertEquals("pw1", user.password);

		manager.logout();
		manager.init(ctx);
		assertFalse(manager.isLoggedIn(manager.getCurrentUser()));
		assertEquals("u1", manager.getCurrentUser().uid);

		manager.clearUser(ctx);
		manager.init(ctx);
		assertEquals(null, manager.getCurrentUser());
	}
}
