/**
 * Stand-in for Umeng social's SocializeException: an authorization error (this stand-in never
 * raises one).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
