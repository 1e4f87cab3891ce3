package by.a1.common.player.chromecast

import toothpick.InjectConstructor

/**
 * Takes no constructor arguments, so Toothpick needs no bindings to build it.
 */
@InjectConstructor
class StubChromecastCreator : ChromecastCreatorInterface
