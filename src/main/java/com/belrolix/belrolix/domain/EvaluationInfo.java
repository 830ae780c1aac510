/*
 * Evaluation entry with goods and shop ids, subject, score, pingjia text, dateline, reviewer
 * nickname and avatar, reply time and text, reply flag and shop name.
 */
package com.belrolix.belrolix.domain;

public class EvaluationInfo {

	public String gid;
	public String shop_id;
	public String subject;

	public String score;
	public String pingjia;
	public String dateline;

	public String nickname;
	public String avatar_big;

	public String reply_time;
	public String reply_txt;

	public int is_reply;// (1,'未追加回复',2,'已追加回复')

	public String shopname;

}
