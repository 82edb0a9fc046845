/*
 * Stand-in for Umeng's update SDK (com.umeng.update): details of an available update.
 */
package com.umeng.update;

/**
 * Empty in this stub; Umeng's class carries the update's details, such as version and updateLog.
 */
public class UpdateResponse {
}
