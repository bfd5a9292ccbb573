/*
 * Tests UserService flows against the test server: registration with an SMS code read from the
 * server's printed output, a refused login, a password reset and sign-in counting. The anonymous
 * services share one SysParams, and the sign-in test builds its own logged-in service.
 */
package org.beltaza.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.beltaza.TestEnv;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.junit.Test;

public class UserServiceTest {

	private final SysParams anon = Live.anonymous();
	private final UserService users = ApiFactory.getUserService(Live.AUTH, anon);
	private final BaseUtilService util = ApiFactory.getBaseUtilService(Live.AUTH, anon);

	@Test
	public void registerWithTheIssuedCodeThenLogIn() throws Exception {
		String phone = Live.newPhone();
		// TestEnv.smsCode captures what the server prints while the send call runs, and extracts
		// the code for this phone and purpose.
		String code = TestEnv.smsCode("register", phone, () -> util.sendRegisterSmsCode(phone));
		// Prefixing the code with x guarantees a wrong code, which must be refused with 422 before
		// the real code succeeds.
		assertEquals(422, Live.refused(() -> users.register(phone, "pw1", "x" + code)).getErrorCode());
		User user = users.register(phone, "pw1", code);
		assertFalse(user.getCommon().getToken().isEmpty());
		assertEquals("0", user.getCommunity_id());
		UserLink link = users.login(phone, "pw1");
		assertEquals(user.getCommon().getUid(), link.getUid());
		assertEquals(phone, link.getUser().getMobile());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		LibException e = Live.refused(() -> users.login("13800138000", "wrong"));
		assertEquals(422, e.getErrorCode());
		assertEquals("账号或密码错误", e.getErrorDescr());
	}

	@Test
	public void resetPasswordWithItsCodeThenLogInWithTheNewOne() throws Exception {
		String phone = Live.newPhone();
		users.register(phone, "old", TestEnv.smsCode("register", phone, () -> util.sendRegisterSmsCode(phone)));
		String code = TestEnv.smsCode("reset", phone, () -> util.sendSmsCode(phone));
		users.resetPassword(phone, "new", code);
		// After the reset, the old password must fail with 422 and the new one must log in without
		// throwing.
		assertEquals(422, Live.refused(() -> users.login(phone, "old")).getErrorCode());
		users.login(phone, "new");
	}

	@Test
	public void signinIsRecordedAndCounted() throws Exception {
		UserService signed = ApiFactory.getUserService(Live.AUTH, Live.seeded());
		int before = Integer.parseInt((String) signed.signin(1, 116.4, 39.9).get("signin_count"));
		assertEquals(String.valueOf(before + 1), signed.signin(1, 116.4, 39.9).get("signin_count"));
	}
}
