/*
 * An empty type with no fields or methods.
 */
package com.lannevel.houai.entity;

public class WeiXinPayDetail {
}
