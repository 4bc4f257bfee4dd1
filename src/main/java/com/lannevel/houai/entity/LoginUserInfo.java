/*
 * Holds the profile of one account: username, password, contact details, security question, level,
 * type, nickname, sex, age, status, and visit and purchase counts, all as Strings.
 */
package com.lannevel.houai.entity;

public class LoginUserInfo {

	public String mb_id;
	public String mb_username; 
	public String mb_password;
	public String mb_mobile;
	public String mb_mobile_check;
	public String mb_email;
	public String mb_question;
	public String mb_answer;
	public String mb_set_passsave;
	/**
	 * Level, type, status and flag fields such as mb_is_girl are text, so compare them as Strings,
	 * not numbers.
	 */
	public String mb_level;
	public String mb_type;
	public String mb_is_girl;
	public String mb_info_nickname;
	public String mb_info_sex;
	public String mb_info_age;
	public String mb_status;
	public String mb_hongbao;
	/**
	 * Counts such as mb_buy_times and mb_visit_times need parsing before any arithmetic.
	 */
	public String mb_buy_times;
	public String mb_buy_set_orders_times;
	public String mb_visit_times;
	public String mb_last_visit;
	
	/**
	 * Prints all 21 fields in declaration order.
	 */
	@Override
	public String toString() {
		return "LoginUserInfo [mb_id=" + mb_id + ", mb_username="
				+ mb_username + ", mb_password=" + mb_password
				+ ", mb_mobile=" + mb_mobile + ", mb_mobile_check="
				+ mb_mobile_check + ", mb_email=" + mb_email
				+ ", mb_question=" + mb_question + ", mb_answer=" + mb_answer
				+ ", mb_set_passsave=" + mb_set_passsave + ", mb_level="
				+ mb_level + ", mb_type=" + mb_type + ", mb_is_girl="
				+ mb_is_girl + ", mb_info_nickname=" + mb_info_nickname
				+ ", mb_info_sex=" + mb_info_sex + ", mb_info_age="
				+ mb_info_age + ", mb_status=" + mb_status + ", mb_hongbao="
				+ mb_hongbao + ", mb_buy_times=" + mb_buy_times
				+ ", mb_buy_set_orders_times=" + mb_buy_set_orders_times
				+ ", mb_visit_times=" + mb_visit_times + ", mb_last_visit="
				+ mb_last_visit + "]";
	}
	
}
