package com.dalrolio.im.rpg.def;

import com.dalrolio.im.core.IHost;

/**
 * The host the rpg starts the core with: the game itself, which has nothing more to hand over.
 */
public class DummyHost implements IHost {
}
