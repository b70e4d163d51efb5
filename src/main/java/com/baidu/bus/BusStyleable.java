/*
 * Holds seven public int-array constants of lengths three, eight, seven, six, seven, eleven and
 * one. Each array lists its values in ascending order. Together the arrays cover one unbroken run
 * of consecutive values, with no value repeated.
 */
package com.baidu.bus;

public final class BusStyleable {
  /**
   * final fixes only the array reference: every caller shares the same array instance, and its
   * elements can still be written.
   */
  public static final int[] threeAttrIds = { 2130772001, 2130772002, 2130772003 };
  public static final int[] eightAttrIds = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
  public static final int[] sevenAttrIds = { 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
  public static final int[] sixAttrIds = { 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
  public static final int[] extraSevenAttrIds = { 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010 };
  public static final int[] elevenAttrIds = { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000 };
  public static final int[] singleAttrId = { 2130771982 };
  
}
