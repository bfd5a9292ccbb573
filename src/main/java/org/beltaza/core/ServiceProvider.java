/*
 * Provider an Authorization is built for; SelfService is the only value.
 */
package org.beltaza.core;

public enum ServiceProvider {
	SelfService
}
