// Plain stand-in for the QQ SDK class com.tencent.connect.share.QQShare (not the real SDK): the share types only.
package com.tencent.connect.share;

public class QQShare {
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_AUDIO = 2;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
	public static final int SHARE_TO_QQ_TYPE_APP = 6;
}
