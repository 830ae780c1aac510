/*
 * Plain holder for a result code, message, and an agreement's subject and text.
 */
package com.belrolix.belrolix.domain;

public class AgreementInfo {
	public int result;
	public String errmsg;

	public String subject;
	public String agreement;
}
