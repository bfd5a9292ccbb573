/*
 * Carries a balance as text, exposed read-only through its getter.
 */
package org.beltaza.core.entity;

public class BalanceQueryEntity {
	private String balance;

	public String getBalance() {
		return balance;
	}
}
