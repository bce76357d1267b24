package com.dalrolio.im.core;

/**
 * The app that hosts the chat core; IMCore.init takes it. A core started with a host runs as a
 * wrapper app.
 */
public interface IHost {
}
