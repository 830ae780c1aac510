/**
 * Stand-in for Baidu Mobstat's SendStrategyEnum: when statistics logs are sent.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
