/*
 * Hashes a password under a key with HmacPass.Pass, then checks that ePass accepts the same
 * password and rejects a change of case.
 */
package org.ralnebex.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HmacPassTest {
	@Test
	public void passThenCheck() {
		byte[] key = "server-key".getBytes();
		PassStr p = HmacPass.Pass(key, "secret");
		assertTrue(HmacPass.ePass(key, p.getSalt(), p.getPass(), "secret"));
		assertFalse(HmacPass.ePass(key, p.getSalt(), p.getPass(), "Secret"));
	}
}
