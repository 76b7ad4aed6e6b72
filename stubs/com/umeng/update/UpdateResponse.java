/*
 * Stand-in for the Umeng update service's answer.
 */
package com.umeng.update;

public class UpdateResponse {
}
