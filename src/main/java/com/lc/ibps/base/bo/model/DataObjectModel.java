/*
 * Holds no state; the tests put one instance into the business-object map handed to ActionCmd.
 */
package com.lc.ibps.base.bo.model;

public class DataObjectModel {
}
