/*
 * Runs root commands that print 100000 lines to stdout and to stderr. Within 30 seconds, the
 * output must keep its last lines and the exit status must be 0.
 */
package org.beltaza.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CmdUtilTest {

	@Test(timeout = 30000)
	public void rootCommandsWithLongOutputAndErrorsFinishAndKeepTheirLines() {
		String[] cmds = {"seq 1 100000", "seq 1 100000 >&2"};
		assertTrue(CmdUtil.execRootCmd(cmds).endsWith("\n99999\n100000\n"));
		assertEquals(0, CmdUtil.execRootCmdSilent("seq 1 100000; seq 1 100000 >&2"));
	}
}
