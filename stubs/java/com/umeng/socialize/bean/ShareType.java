// Stand-in for the share service's share types (a sign-in and share service, not served).
package com.umeng.socialize.bean;

public enum ShareType {
	NORMAL
}
