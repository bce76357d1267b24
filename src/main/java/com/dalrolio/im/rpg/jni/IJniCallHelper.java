/*
 * Contract for calling native methods by name with an argument array, either as void calls or with
 * a typed result.
 */
package com.dalrolio.im.rpg.jni;

public interface IJniCallHelper {
	public void excuteJNIVoidMethod(String methodName, Object[] args);
	
	public <T> T excuteJNIMethod(String methodName, Object[]args);
}
