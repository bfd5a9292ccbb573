// Stand-in for the Umeng social SDK (com.umeng.socialize): a share platform.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
