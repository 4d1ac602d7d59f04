// Plain stand-in for the Weibo SDK class com.sina.weibo.sdk.exception.WeiboException (not the real SDK).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
