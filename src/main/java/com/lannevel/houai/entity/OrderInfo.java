/*
 * Holds one order's header: id and serial, item count, amount, status, payment, consignee name,
 * region, address and mobile, times, express fee, contents, ip, member id, status name and
 * picture.
 */
package com.lannevel.houai.entity;

public class OrderInfo {
	
	public String order_id;
	public String order_sn;
	public String order_items_count;
	/**
	 * order_amount and order_express_fee are Strings; adding them needs parsing first, e.g. "10.5"
	 * and "2" give 12.5, while string concatenation would give "10.52".
	 */
	public String order_amount;
	public String order_status;
	public String order_payment;
	public String order_cons_id;
	public String order_cons_name;
	public String order_cons_province;
	public String order_cons_city;
	public String order_cons_country;
	public String order_cons_address;
	public String order_cons_mobile;
	public String order_create_time;
	public String order_update_time;
	public String order_express_fee;
	public String order_contents;
	public String order_cus_ip;
	public String order_mb_id;
	/**
	 * od_sta_name and order_pic come after the other order fields and are not printed by toString.
	 */
	public String od_sta_name;
	public String order_pic;
	
	/**
	 * Prints every field up to order_mb_id in declaration order.
	 */
	@Override
	public String toString() {
		return "OrderInfo [order_id=" + order_id + ", order_sn=" + order_sn
				+ ", order_items_count=" + order_items_count
				+ ", order_amount=" + order_amount + ", order_status="
				+ order_status + ", order_payment=" + order_payment
				+ ", order_cons_id=" + order_cons_id + ", order_cons_name="
				+ order_cons_name + ", order_cons_province="
				+ order_cons_province + ", order_cons_city=" + order_cons_city
				+ ", order_cons_country=" + order_cons_country
				+ ", order_cons_address=" + order_cons_address
				+ ", order_cons_mobile=" + order_cons_mobile
				+ ", order_create_time=" + order_create_time
				+ ", order_update_time=" + order_update_time
				+ ", order_express_fee=" + order_express_fee
				+ ", order_contents=" + order_contents + ", order_cus_ip="
				+ order_cus_ip + ", order_mb_id=" + order_mb_id + "]";
	}
	
}
