/*
 * Configuration response: result code, message, an is_open_qq flag, a nested Version block and a
 * nested Update block holding a brand string.
 */
package com.belrolix.belrolix.domain;

public class ConfigurationInfo {

	public int result;
	public String errmsg;

	public int is_open_qq;

	public Version version;

	public class Version {
		public String version_now;
		public String version_down;
		public String version_txt;
		public int version_force;

	}

	public Update update;

	public class Update {
		public String brand;
	}

}
