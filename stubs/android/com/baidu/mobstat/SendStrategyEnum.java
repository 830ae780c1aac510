package com.baidu.mobstat;

/**
 * Stand-in for Baidu Mobstat's SendStrategyEnum: when statistics logs are sent.
 */
public enum SendStrategyEnum {
	APP_START
}
