/*
 * Base answer bean holding the success flag; it is Serializable so answers can travel in Intents
 * or Bundles.
 */
package com.garvefen.mobiyy.resp;

import java.io.Serializable;

/**
 * Fields every server answer carries: success is 1 when the request was taken, 0 otherwise.
 */
public class BaseResp implements Serializable {
	private static final long serialVersionUID = 1L;

	private int success;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
