package com.umeng.socialize.exception;

/**
 * Stand-in for Umeng social's SocializeException: an authorization error (this stand-in never
 * raises one).
 */
public class SocializeException extends RuntimeException {
}
