// Stand-in for the GeTui push SDK's Tag: a tag name the app subscribes pushes to.
package com.igexin.sdk;

public class Tag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
