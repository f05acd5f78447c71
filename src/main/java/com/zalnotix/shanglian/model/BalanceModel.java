/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.zalnotix.shanglian.model;

public class BalanceModel {

}
