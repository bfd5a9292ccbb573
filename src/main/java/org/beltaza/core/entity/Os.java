/*
 * Three operating-system values, Unknow, Window and Linux, spelled as declared.
 */
package org.beltaza.core.entity;

public enum Os {
	Unknow, Window, Linux
}
