/*
 * Holds an app version code as text, readable and settable.
 */
package org.beltaza.core.entity;

public class AppInfo {
	private String versionCode;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
