package com.nordanix.smallcity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * A message as an HTTP body of type application/json.
 */
public class JsonEntity extends StringEntity {
	public JsonEntity(String message) {
		super(message, ContentType.APPLICATION_JSON);
	}
}
